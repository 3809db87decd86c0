/*
 * A private message between two members: sender and receiver ids and names, the sender's gender
 * and photo, the text, its date and a read flag. It has only getters and no constructor that takes
 * values, so its fields keep their defaults (0 or null) unless they are set by reflection.
 */
package zw.zw.models;

public class InternalMessage {
    private int id;
    private int sender;
    private String senderName;
    private int senderGender;
    private String senderPhoto;
    private int receiver;
    private String receiverName;
    private String msgContent;
    /**
     * The date stays a string; nothing here parses or compares it.
     */
    private String msgDate;
    /**
     * The read state is an int, not a boolean; the shown code gives no meaning to its values.
     */
    private int isRead;

    public int getId() {
        return id;
    }

    public int getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getSenderGender() {
        return senderGender;
    }

    public String getSenderPhoto() {
        return senderPhoto;
    }

    public int getReceiver() {
        return receiver;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public int getIsRead() {
        return isRead;
    }

}
