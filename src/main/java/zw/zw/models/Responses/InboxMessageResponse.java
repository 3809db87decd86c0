/*
 * Inbox reply: the error envelope, two message counters and the list of messages. The counters are
 * separate fields, and nothing here derives them from the list or checks them against it.
 */
package zw.zw.models.Responses;

import java.util.List;
import zw.zw.models.InternalMessage;

public class InboxMessageResponse extends BaseResponse {
    private int newsMsgsCount;
    private int readMsgsCount;
    private List<InternalMessage> messages;

    public int getNewsMsgsCount() {
        return newsMsgsCount;
    }

    public int getReadMsgsCount() {
        return readMsgsCount;
    }

    public List<InternalMessage> getMessages() {
        return messages;
    }

}
