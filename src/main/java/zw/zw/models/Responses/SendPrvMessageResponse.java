/*
 * Private message send reply, holding only the inherited error flag and message.
 */
package zw.zw.models.Responses;

public class SendPrvMessageResponse extends BaseResponse {

}
