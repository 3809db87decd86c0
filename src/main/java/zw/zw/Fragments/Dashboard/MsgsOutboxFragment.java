package zw.zw.Fragments.Dashboard;

import retrofit2.Call;
import zw.zw.R;
import zw.zw.models.InternalMessage;
import zw.zw.models.Responses.InboxMessageResponse;
import zw.zw.models.User;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;

/**
 * The messages the member sent, newest first: recipient and date.
 */
public class MsgsOutboxFragment extends MsgsInboxFragment {

    /**
     * This screen has its own tag and screen id, but it shares the inbox's layout and list code.
     */
    public static final String TAG = "MsgsOutboxFragment";
    public static final int TAG_ID = Constants.MY_OUTBOX_SCREEN;

    @Override
    protected int title() {
        return R.string.outbox;
    }

    @Override
    protected Call<InboxMessageResponse> messagesCall(User user) {
        return RetrofitClient.getInstance().getApi().getUserOutbox(Constants.LANG, user.getId(), user.getApiKey());
    }

    @Override
    protected CharSequence partnerLine(InternalMessage message) {
        // The recipient's name is shown with no unread mark.
        return message.getReceiverName();
    }

    /**
     * Left empty, so tapping a sent message does nothing.
     */
    @Override
    protected void openMessage(InternalMessage message) {
        // The received-message details are the receiver's; a sent message has no details screen.
    }
}
