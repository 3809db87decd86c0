/*
 * Lists the member's messages in a two-line list and opens a tapped one. onCreateView builds the
 * screen from four hooks: title() for the heading, messagesCall() for the request, partnerLine()
 * for each row's first line and openMessage() for taps. MsgsOutboxFragment reuses the whole flow
 * by overriding these hooks, so changes here affect both the inbox and the outbox.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import retrofit2.Call;
import zw.zw.R;
import zw.zw.adapters.TwoLineAdapter;
import zw.zw.models.InternalMessage;
import zw.zw.models.Responses.InboxMessageResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

/**
 * The messages the member received, newest first: sender, date and a mark on the unread ones. A
 * tap opens the message's details.
 */
public class MsgsInboxFragment extends Fragment {

    public static final String TAG = "MsgsInboxFragment";
    public static final int TAG_ID = Constants.MY_INBOX_SCREEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.listTitleTextView)).setText(title());
        ListView listView = view.findViewById(R.id.listView);
        // getItemAtPosition returns the adapter's item, which is an InternalMessage. The list
        // stays empty, and so gets no taps, until the request succeeds and sets the adapter.
        listView.setOnItemClickListener((parent, item, position, id) -> openMessage((InternalMessage) parent.getItemAtPosition(position)));
        messagesCall(SharedPrefManager.getmInstance(getActivity()).getUser())
                .enqueue(new ApiCallback<InboxMessageResponse>(this) {
                    @Override
                    protected void onSuccess(InboxMessageResponse body) {
                        // The adapter is created only on success. The second line is the message
                        // date exactly as the server sent it.
                        listView.setAdapter(new TwoLineAdapter<>(getContext(), body.getMessages(),
                                MsgsInboxFragment.this::partnerLine, InternalMessage::getMsgDate));
                    }
                });
        return view;
    }

    /**
     * This is the heading's string resource, and subclasses override it.
     */
    protected int title() {
        return R.string.inbox;
    }

    /**
     * This builds the request that fills the list. The user's id and API key come from the caller.
     */
    protected Call<InboxMessageResponse> messagesCall(User user) {
        return RetrofitClient.getInstance().getApi().getUserInbox(Constants.LANG, user.getId(), user.getApiKey());
    }

    /** The sender, marked when the message is unread. */
    protected CharSequence partnerLine(InternalMessage message) {
        // Only an isRead of 0 counts as unread, and any other value shows the plain sender name.
        // For example, isRead 0 for a sender named Sam gives unread_mark formatted around "Sam",
        // while isRead 1 gives "Sam".
        return message.getIsRead() == 0 ? getString(R.string.unread_mark, message.getSenderName()) : message.getSenderName();
    }

    protected void openMessage(InternalMessage message) {
        Bundle args = new Bundle();
        // The message id is passed under "msgId" so that the details screen can load the message
        // itself.
        args.putInt("msgId", message.getId());
        MsgsReceivedDetailsFragment details = new MsgsReceivedDetailsFragment();
        details.setArguments(args);
        // The details screen replaces the current content of the relativeLayout container.
        Utilities.displayFragment(details, getContext(), R.id.relativeLayout);
    }
}
