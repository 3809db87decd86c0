package zw.zw;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Reads a member list as the user sees it: the names on its cards, in order (ad items left out). */
final class MemberNames {
    private MemberNames() {
    }

    static List<String> of(RecyclerView list) {
        // Binds each position into a new holder instead of reading laid-out children, so items off
        // screen are read too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder card = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(card, i);
            TextView name = card.itemView.findViewById(R.id.nameTextView);
            // Ad items have no nameTextView and are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
