/*
 * Handles the popup menu of one harmonics row. Delete asks the owning capture fragment to remove
 * the row's item, and share mails the item's file and logs an analytics event.
 */
package app.alarms.list;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import analytics.AnalyticsTracker;

import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.fragments.harmonics.HarmonicsCaptureFragment;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;

import java.util.ArrayList;
import java.util.List;

public class HarmonicsMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final HarmonicsAdapter.HarmonicViewHolder host;

    public HarmonicsMenuListener(HarmonicsAdapter.HarmonicViewHolder harmonicViewHolder) {
        super();
        this.host = harmonicViewHolder;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        final HarmonicsAdapter.HarmonicViewHolder fragment;
        final List<String> list;
        final int itemId = menuItem.getItemId();
        if (itemId == ViewIds.harmonic_delete) {
            fragment = this.host;
            ((HarmonicsCaptureFragment) fragment.fragment).removeEntry(fragment.item);
            return true;
        } else {
            if (itemId == ViewIds.harmonic_share) {
                list = new ArrayList<>();
                list.add(this.host.item.filePath);
                // Builds a one-file list from the item's path and passes it with the harmonics
                // title, an empty string and a link built for all digital modules.
                MailHelper.shareMailWithFiles(this.host.fragment.getActivity(), this.host.fragment.getString(StringRes.harmonics_title), "", list, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
                AnalyticsTracker.getInstance().logEventWithParam("Harmonics", "individual_harmonics_share", "");
                return true;
            } else {
                // Unknown item ids return false, so the popup treats the click as not handled.
                return false;
            }
        }
    }

}
