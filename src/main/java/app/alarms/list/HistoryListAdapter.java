/*
 * Lists saved setting records with their name and date. Rows are inflated into SettingViewHolder
 * objects that report clicks to the given listener. In editable mode the arrow is hidden and the
 * first row can be highlighted.
 */
package app.alarms.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.storage.SettingRecord;

import com.welvibex.lanrotec.ui.utils.OneAppUtils;

import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter {

    public final SettingViewHolder.OnRowClickListener listener;
    public Context context;
    public List<SettingRecord> items;
    public final Boolean editable;
    public final boolean highlightFirst;

    public HistoryListAdapter(Context context,
                              SettingViewHolder.OnRowClickListener clickListener,
                              List<SettingRecord> items,
                              Boolean editable,
                              boolean highlightFirst) {
        this.items = items;
        this.context = context;
        this.listener = clickListener;
        this.editable = editable;
        this.highlightFirst = highlightFirst;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViewHolder row = (SettingViewHolder) holder;
        SettingRecord data = items.get(position);
        row.nameView.setText(data.settingName);
        String date = OneAppUtils.formatDateMillis(data.date, "dd.MM.yyyy");
        row.timeView.setText(date);
        // editable is a Boolean that is unboxed here, so it must not be null. Outside editable
        // mode only the name and date are set, and colors and visibility stay as the layout or a
        // recycled row left them.
        if(editable){
            row.arrowView.setVisibility(View.INVISIBLE);
            // The highlighted first row gets orange text and leaves the time views as they are.
            // Every other row resets its color and shows both time views, because holders are
            // reused across positions.
            if(highlightFirst && position==0){
                row.nameView.setTextColor(context.getResources().getColor(ColorRes.orange));
            } else{
                row.nameView.setTextColor(context.getResources().getColor(ColorRes.body_text));
                row.timeView.setVisibility(View.VISIBLE);
                row.timeOnView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.setting_list_row,
                null);
        return new SettingViewHolder(rootView, listener);
    }

}
