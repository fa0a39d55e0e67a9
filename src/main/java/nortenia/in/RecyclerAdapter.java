/*
 * Shows bus results as list_item_card rows, one per Holidays object in the given list, filling
 * seven text views from its getters. getItemViewType returns TYPE for every position, so every
 * holder is an ItemViewHolder and every row binds the same way. The via, stoptime, stype and name
 * views scroll as marquees when their text is too long; rid, regno and fromto are set without
 * marquee settings.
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

public class RecyclerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself is kept, not a copy. Each element must be a Holidays object, or the
     * cast in onBindViewHolder throws ClassCastException.
     */
    private final List<Object> listRecyclerItem;
    private AdView adView;
    private final Context context;
    private static final int TYPE = 1 ;
    private static final int AD_TYPE = 2 ;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView stype;
        private TextView rid;
        private TextView regno;
        private TextView stoptime;
        private TextView via;
        private TextView fromto;

        public ItemViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.bus_name);
            // View lookups run once per holder, so recycled rows reuse them instead of searching
            // the layout on every bind.
            stype = view.findViewById(R.id.txtStype);
            stoptime = view.findViewById(R.id.bus_stoptime);
            via = view.findViewById(R.id.bus_via);
            fromto = view.findViewById(R.id.bus_fromto);
            rid = view.findViewById(R.id.rid);
            regno = view.findViewById(R.id.regno);
        }
    }

    public RecyclerAdapter(Context context, List<Object> list) {
        this.context           = context;
        this.listRecyclerItem  =    list;
    }


    @Override
     public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored: every row inflates list_item_card with attachToRoot false, because
        // the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card, parent, false);
        return new ItemViewHolder(view);
     }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (type == TYPE) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Holidays holidays = (Holidays) listRecyclerItem.get(position);

            // Every view is set on each bind, because a recycled holder still shows the previous
            // row's text.
            itemHolder.name.setText(holidays.getName());
            itemHolder.stype.setText(holidays.getStype());
            itemHolder.rid.setText(holidays.getRid());
            itemHolder.regno.setText(holidays.getRegno());
            itemHolder.stoptime.setText(holidays.getStoptime());
            itemHolder.fromto.setText(holidays.getFromto());
            itemHolder.via.setText(holidays.getVia());

            // A marquee needs single-line, horizontally scrolling text with MARQUEE ellipsize, and
            // it only runs while the view is selected; each one repeats up to 21 times.
            itemHolder.via.setMarqueeRepeatLimit(21);
            itemHolder.via.setHorizontallyScrolling(true);
            itemHolder.via.setSingleLine(true);
            itemHolder.via.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemHolder.via.setSelected(true);

            itemHolder.stoptime.setMarqueeRepeatLimit(21);
            itemHolder.stoptime.setHorizontallyScrolling(true);
            itemHolder.stoptime.setSingleLine(true);
            itemHolder.stoptime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemHolder.stoptime.setSelected(true);

            itemHolder.stype.setMarqueeRepeatLimit(21);
            itemHolder.stype.setHorizontallyScrolling(true);
            itemHolder.stype.setSingleLine(true);
            itemHolder.stype.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemHolder.stype.setSelected(true);

            itemHolder.name.setMarqueeRepeatLimit(21);
            itemHolder.name.setHorizontallyScrolling(true);
            itemHolder.name.setSingleLine(true);
            itemHolder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            itemHolder.name.setSelected(true);


       }
    }


    @Override
    public int getItemCount() {
        return listRecyclerItem.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The value is the same for every position, which lets onBindViewHolder cast without
        // checking.
        return TYPE;
    }

}
