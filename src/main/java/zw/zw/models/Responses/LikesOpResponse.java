/*
 * Like operation reply, holding only the inherited error flag and message.
 */
package zw.zw.models.Responses;

public class LikesOpResponse extends BaseResponse {

}
