/*
 * Feeds a RecyclerView with one row per HarmonicsEntry, or with a single placeholder row when the
 * list is empty. getItemViewType and getItemCount make that choice together: a non-empty list
 * gives view type 1 and one row per entry, and an empty list gives view type 0 and exactly one
 * row, which onCreateViewHolder inflates from the empty layout. Each full row keeps the entry it
 * was bound to. A click on its text area or data icon hands that entry's harmonics to the owning
 * HarmonicsCaptureFragment, and the overflow icon opens a popup menu handled by
 * HarmonicsMenuListener.
 */
package app.alarms.list;

import app.ble.records.HarmonicsEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.fragments.harmonics.HarmonicsCaptureFragment;

import java.util.List;

public class HarmonicsAdapter extends RecyclerView.Adapter {
    public final Fragment fragment;
    /**
     * The constructor stores the caller's list itself, so later changes by the caller show up once
     * the RecyclerView is notified.
     */
    public final List<HarmonicsEntry> items;

    public HarmonicsAdapter(Fragment fragment, List<HarmonicsEntry> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type and the position is never consulted: 1 when there is data,
        // 0 when the list is empty and only the placeholder row exists.
        return !items.isEmpty() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if(viewType==1) {
            // Inflated without a parent, which is why the holder constructor assigns its own
            // RecyclerView layout params.
            View converyView = inflater.inflate(LayoutRes.view_individual_harmonics_list, null);
            return new HarmonicViewHolder(converyView, fragment);
        }
        else{
            View view = inflater.inflate(LayoutRes.view_individual_harmonics_list_empty, null);
            return new EmptyHarmonicViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds extend BaseHarmonicViewHolder, so the striping below also colours the
        // placeholder row at position 0.
        BaseHarmonicViewHolder baseHolder = (BaseHarmonicViewHolder) holder;
        if( baseHolder instanceof HarmonicViewHolder) {
            HarmonicViewHolder harmonicsHolder = (HarmonicViewHolder) baseHolder;
            HarmonicsEntry item = items.get(position);
            // Stored so that the click handlers know which entry this recycled holder currently
            // shows.
            harmonicsHolder.item = item;
            harmonicsHolder.nameView.setText(item.name);
        }
        // Even positions are white and odd ones grey, e.g. position 0 white, 1 grey, 2 white.
        int bgColor = (position % 2 == 0) ? ContextCompat.getColor(fragment.requireContext(), ColorRes.background_white) : ContextCompat.getColor(fragment.requireContext(), ColorRes.background_grey);
        baseHolder.itemView.setBackgroundColor(bgColor);
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so that the placeholder row is still drawn.
        return !items.isEmpty() ? items.size() : 1;
    }

    public class HarmonicViewHolder extends BaseHarmonicViewHolder {
        public final Context context;
        public final TextView nameView;
        public final Fragment fragment;
        public HarmonicsEntry item;

        public final ImageView showDataView;
        public final ImageView moreView;
        public final RelativeLayout textLayout;

        public HarmonicViewHolder(View view, Fragment fragment) {
            super(view);
            context = view.getContext();
            nameView = (TextView) view.findViewById(ViewIds.harmonic_name);
            this.fragment = fragment;
            textLayout = (RelativeLayout)view.findViewById(ViewIds.textLayout);
            showDataView = (ImageView)view.findViewById(ViewIds.showData);
            moreView = (ImageView) view.findViewById(ViewIds.img_harmonic_more);

            setClickListeners();
            // Needed because the row was inflated with no parent; the top margin of 5 is in
            // pixels, which is the unit setMargins takes.
            RecyclerView.LayoutParams gp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gp.setMargins(0, 5, 0, 0);
            view.setLayoutParams(gp);
            nameView.setSelected(true);
        }

        public final void setClickListeners(){
            moreView.setOnClickListener( v -> showMoreMenu(moreView));
            textLayout.setOnClickListener( v -> onViewClicked(v));
            showDataView.setOnClickListener( v -> onDataClicked(v));
        }

        private void onDataClicked(View view) {
            // The adapter's fragment must be a HarmonicsCaptureFragment, or this cast throws
            // ClassCastException. item is set in onBindViewHolder before the row can be clicked.
            HarmonicsCaptureFragment fragment = (HarmonicsCaptureFragment) this.fragment;
            fragment.showIndividualHarmonics(item.harmonics);
        }

        private void onViewClicked(View view) {
            HarmonicsCaptureFragment fragment = (HarmonicsCaptureFragment) this.fragment;
            fragment.showIndividualHarmonics(item.harmonics);
        }

        private void showMoreMenu(View widget){
            PopupMenu menu = new PopupMenu(context, moreView);
            menu.getMenuInflater().inflate(MenuIds.menu_harmonic_more, menu.getMenu());
            // The menu listener is handed this holder itself.
            menu.setOnMenuItemClickListener( new HarmonicsMenuListener(this));
            menu.show();
        }
    }

    /**
     * Linear scan that matches on name rather than identity, so the first entry with an equal name
     * wins; returns -1 when nothing matches. The argument's name must be non-null.
     */
    public final int indexOf(HarmonicsEntry item){
        int index = 0;
        for( HarmonicsEntry entry: items){
            if( item.name.equals( entry.name ) )
                return index;
            index++;
        }
        return -1;
    }

    /**
     * Holder for the single empty-list row; it binds no data.
     */
    public static class EmptyHarmonicViewHolder extends BaseHarmonicViewHolder{

        public EmptyHarmonicViewHolder(View view){
            super(view);
        }
    }

    /**
     * Common parent that lets onBindViewHolder cast any holder from this adapter before it checks
     * the concrete kind.
     */
    public static abstract class BaseHarmonicViewHolder extends RecyclerView.ViewHolder{
        public BaseHarmonicViewHolder(View view){
            super(view);
        }
    }
}
