/*
 * Fetches the published success stories with only the language parameter, no user credentials, and
 * lists each one as a title over its content. The list stays empty until the request succeeds.
 */
package zw.zw.Fragments.Dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import zw.zw.R;
import zw.zw.adapters.TwoLineAdapter;
import zw.zw.models.Responses.SuccessStoriesResponse;
import zw.zw.models.SuccessStory;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.ApiCallback;
import zw.zw.utils.Network.api.RetrofitClient;

/**
 * The success stories that the server publishes.
 */
public class SuccessStoriesFragment extends Fragment {

    public static final String TAG = "SuccessStoriesFragment";
    public static final int TAG_ID = Constants.SUCCESS_STORIES_SCREEN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ((TextView) view.findViewById(R.id.listTitleTextView)).setText(R.string.success_stories);
        ListView listView = view.findViewById(R.id.listView);
        // The request is made on each view creation and needs no signed-in user, because only
        // Constants.LANG is sent.
        RetrofitClient.getInstance().getApi().getSuccessStories(Constants.LANG)
                .enqueue(new ApiCallback<SuccessStoriesResponse>(this) {
                    @Override
                    protected void onSuccess(SuccessStoriesResponse body) {
                        // The first line is the story's title and the second is its full content
                        // as sent. TwoLineAdapter sets both lines for every row.
                        listView.setAdapter(new TwoLineAdapter<>(getContext(), body.getStories(), SuccessStory::getTitle, SuccessStory::getContent));
                    }
                });
        return view;
    }
}
