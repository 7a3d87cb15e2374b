/*
 * Feeds an ExpandableListView with navigation entries. Groups come from a list, and each group's
 * children are looked up in a SparseArray keyed by the group record's index field, not by its
 * position. Group rows cache their views in a GroupViewHolder stored as the view tag and show the
 * record's icon and name. Only final records get an up or down arrow, and the label color ends up
 * depending on whether the record was sent.
 */
package app.alarms.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ble.records.UploadRecord;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import java.util.List;

public class NavigationListAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<UploadRecord> groups;
    /**
     * Keyed by the index field of the parent group's UploadRecord.
     */
    public final SparseArray<List<UploadRecord>> children;

    public NavigationListAdapter(Context context, List<UploadRecord> groups,
                                 SparseArray<List<UploadRecord>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Maps a position to a key: the group at position 2 with index 7 reads children.get(7) and
        // then the childPosition-th entry of that list.
        return this.children.get(groups.get(groupPosition).index).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        int grpId = groups.get(groupPosition).index;
        // Returns the child's own index field as its id.
        return this.children.get(grpId).get(childPosition).index;
    }

    @Override
    public boolean hasStableIds() {
        return (false);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        View rowView = view;
        UploadRecord child = (UploadRecord) getChild(groupPosition, childPosition);

        // Reuses the recycled row when one is given; inflating with the parent but without
        // attaching keeps the layout's own parameters.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(LayoutRes.nav_list_item, parent, false);
        }

        TextView txtListChild = rowView.findViewById(ViewIds.lblListItem);
        txtListChild.setText(child.name);

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when children is null or empty. Otherwise every group's index must have a
        // list, because a missing key yields null here.
        return (this.children!=null && this.children.size()>0)?this.children.get(groups.get(groupPosition).index).size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).index;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View coverView, ViewGroup parent) {

        GroupViewHolder glAdapter;

        if (coverView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            coverView = inflater.inflate(LayoutRes.nav_list_group, parent, false);
            glAdapter = new GroupViewHolder();
            glAdapter.label = coverView.findViewById(ViewIds.lblListHeader);
            glAdapter.indicator = coverView.findViewById(ViewIds.nav_grp_indi);
            glAdapter.icon = coverView.findViewById(ViewIds.nav_grp_icon);
            // The holder is kept in the tag so that recycled views skip the findViewById lookups
            // above.
            coverView.setTag(glAdapter);
        } else {
            glAdapter = (GroupViewHolder) coverView.getTag();
        }

        UploadRecord record = groups.get(groupPosition);

        glAdapter.label.setText(record.name);
        // The total field is used as the drawable resource id for the icon.
        glAdapter.icon.setImageResource(record.total);

        // Only final records show an arrow: an up arrow with green text when expanded, and a down
        // arrow with body-text color when collapsed.
        if (record.isFinal) {

            if (isExpanded) {

                glAdapter.label.setTextColor(ContextCompat.getColor(this.context, ColorRes.se_life_green));

                glAdapter.indicator.setImageResource(DrawableRes.nav_arrow_up);


            } else {
                glAdapter.label.setTextColor(ContextCompat.getColor(this.context, ColorRes.body_text));

                glAdapter.indicator.setImageResource(DrawableRes.nav_arrow_down);

            }

        } else {
            glAdapter.label.setTextColor(ContextCompat.getColor(this.context, ColorRes.body_text));
            // Resource 0 clears any arrow that a recycled view still shows.
            glAdapter.indicator.setImageResource(0);
        }

        // This is set after the branches above, so this sent-based choice is the color the label
        // finally shows: green when sent, body text otherwise.
        glAdapter.label.setTextColor(
                record.sent ? ContextCompat.getColor(this.context, ColorRes.se_life_green) : ContextCompat.getColor(this.context, ColorRes.body_text));

        return coverView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child clicks reach the list's listeners.
        return true;
    }

    public static class GroupViewHolder {
        public TextView label;
        public ImageView indicator;
        public ImageView icon;
    }
}
