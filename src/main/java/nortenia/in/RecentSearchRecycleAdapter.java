/*
 * Lists past searches, one recent_item_card per RecentSearches object, with the from and to names
 * scrolling as marquees. Every position reports view type TYPE, so onCreateViewHolder always
 * builds an ItemViewHolder and onBindViewHolder always takes its single branch.
 */
package nortenia.in;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import java.util.List;

public class RecentSearchRecycleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list is kept, not a copy, so the caller's edits show up once the adapter is
     * notified. Every element must be a RecentSearches, or the cast during binding throws
     * ClassCastException.
     */
    private final List<Object> listRecyclerItem;
    private AdView adView;
    private final Context context;
    private static final int TYPE = 1 ;
    private static final int AD_TYPE = 2 ;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView from;
        private TextView to;
        private TextView stype;
        private TextView stime;

        public ItemViewHolder(View view) {
            super(view);

            from = view.findViewById(R.id.txtFrom);
            to = view.findViewById(R.id.txtTo);
            stype = view.findViewById(R.id.txtStype);
            stime = view.findViewById(R.id.txtStime);
        }
    }

    public RecentSearchRecycleAdapter(Context context, List<Object> list) {
        this.context           = context;
        this.listRecyclerItem  =    list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored: every row inflates the same card layout and is attached later by
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_item_card, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (type == TYPE) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            RecentSearches recentSearches = (RecentSearches) listRecyclerItem.get(position);

            itemHolder.from.setText(recentSearches.getFrom());
            itemHolder.to.setText(recentSearches.getTo());
            itemHolder.stype.setText(recentSearches.getStype());
            itemHolder.stime.setText(recentSearches.getStime());

            // A marquee needs single-line, horizontally scrolling text with MARQUEE ellipsize, and
            // it only runs while the view is selected; each one repeats up to 21 times.
            itemHolder.from.setMarqueeRepeatLimit(21);
            itemHolder.from.setHorizontallyScrolling(true);
            itemHolder.from.setSingleLine(true);
            itemHolder.from.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemHolder.from.setSelected(true);

            itemHolder.to.setMarqueeRepeatLimit(21);
            itemHolder.to.setHorizontallyScrolling(true);
            itemHolder.to.setSingleLine(true);
            itemHolder.to.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemHolder.to.setSelected(true);



        }
    }


    @Override
    public int getItemCount() {
        return listRecyclerItem.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The value is constant for every position, which keeps the cast in onBindViewHolder
        // valid.
        return TYPE;
    }

}
