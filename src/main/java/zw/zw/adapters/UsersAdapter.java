/*
 * A RecyclerView adapter over a list that mixes User objects and AdView banners. getItemViewType
 * decides each row's kind by the item's class. Ad rows get an empty FrameLayout that is refilled
 * with the AdView when bound. User rows get a card whose buttons all report to one
 * RecyclerViewClickListener with the position and the User. The item list is the caller's own
 * reference, so the caller adds items and notifies the adapter.
 */
package zw.zw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.List;

import zw.zw.R;
import zw.zw.models.User;
import zw.zw.utils.Utilities;

/**
 * Renders a member list mixed with banner ads: each User item is a member card, each AdView item
 * is shown in an ad holder. Taps on a card's buttons and on its top go to the click listener with
 * the card's position and member.
 */
public class UsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the two view types that getItemViewType returns and that onCreateViewHolder and
     * onBindViewHolder switch on.
     */
    private static final int TYPE_USER = 0, TYPE_AD = 1;
    /**
     * These are the card views that get the shared click listener. The listener tells them apart
     * by the clicked view's id.
     */
    private static final int[] CLICKABLE_IDS = {R.id.addToFavBtn, R.id.banMemberBtn, R.id.memberProfileBtn,
            R.id.sendPrivateMessageBtn, R.id.reportMemberBtn, R.id.topOfCardLinearLayout};
    private final Context context;
    /**
     * This is the caller's list, stored as given rather than copied. Ads and members share its
     * positions.
     */
    private final List<Object> recyclerItems;
    /**
     * The listener can be null. Clicks are then ignored, because the holder checks for null.
     */
    private RecyclerViewClickListener listener;

    public interface RecyclerViewClickListener {
        void onClickCustom(View view, int position, User user);
    }

    /**
     * userList is the members-only list of the caller; the adapter renders recyclerItems.
     */
    public UsersAdapter(Context context, List<User> userList, List<Object> recyclerItems) {
        this.context = context;
        this.recyclerItems = recyclerItems;
    }

    public void setOnClickListener(RecyclerViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not an AdView is treated as a member card and is later cast to User.
        return recyclerItems.get(position) instanceof AdView ? TYPE_AD : TYPE_USER;
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // An ad row is a bare FrameLayout with no fields. The AdView is put into it in
            // onBindViewHolder.
            return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
            };
        }
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.users_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = recyclerItems.get(position);
        if (item instanceof AdView) {
            FrameLayout adHolder = (FrameLayout) holder.itemView;
            AdView adView = (AdView) item;
            // The holder may be recycled from another ad, so its old child is removed first.
            adHolder.removeAllViews();
            // A view can have only one parent. When the AdView still sits in another holder, it is
            // detached here, because addView would throw IllegalStateException otherwise.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adHolder.addView(adView);
        } else {
            ((UserViewHolder) holder).bind((User) item);
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameTextView, infoTextView;
        private final ImageView userPhoto;

        UserViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            infoTextView = itemView.findViewById(R.id.infoTextView);
            userPhoto = itemView.findViewById(R.id.userPhoto);
            for (int id : CLICKABLE_IDS) {
                itemView.findViewById(id).setOnClickListener(v -> {
                    // The position is read at click time, not at bind time, so it follows later
                    // inserts. NO_POSITION is skipped, which happens while the row is being
                    // removed or rebound.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        // The cast is to User because these listeners exist only on user cards. Ad
                        // rows use bare FrameLayouts without these buttons.
                        listener.onClickCustom(v, position, (User) recyclerItems.get(position));
                    }
                });
            }
        }

        void bind(User user) {
            nameTextView.setText(user.getName());
            // A null residence country is shown as an empty string, so age_country still gets both
            // arguments.
            infoTextView.setText(context.getString(R.string.age_country, user.getAge(),
                    user.getResidenceCountry() != null ? user.getResidenceCountry() : ""));
            // The gender is passed along with the photo link, as in the report dialog.
            Utilities.loadUserPhoto(user.getPhotoFullLink(), userPhoto, user.getGender(), context, 0);
        }
    }
}
