/*
 * Handles the row popup menu: delete asks for confirmation through a dialog wired to
 * DeleteWaveformListener, and share calls back into the holder's shareWaveform.
 */
package app.alarms.list;

import app.ble.records.WaveformCaptureInfo;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.DeleteWaveformListener;
import app.ui.fragments.WaveformsFragment;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class WaveformMenuListener implements PopupMenu.OnMenuItemClickListener {

   public final WaveformAdapter.WaveformViewHolder viewHolder;

   public WaveformMenuListener(WaveformAdapter.WaveformViewHolder viewHolder) {
      this.viewHolder = viewHolder;
   }

   @Override
   public boolean onMenuItemClick(MenuItem item) {
       // The dialog names the capture bound at click time. It appears only when the host is a
       // WaveformsFragment with an activity, yet the click counts as handled either way.
       if(item.getItemId() == ViewIds.wave_delete) {
           if(viewHolder.fragment instanceof WaveformsFragment) {
               WaveformsFragment f = (WaveformsFragment) viewHolder.fragment;
               WaveformCaptureInfo wci = viewHolder.item;
               final ButtonDialogFragment dialogFragment = ButtonDialogFragment.createWithNoAndYes(f.getString(StringRes.no_btn), f.getString(StringRes.yes_btn), f.getString(StringRes.confirmation), f
                       .getString(StringRes.waveform_delete) + " " + wci.getName() + " ?", 2);

               dialogFragment.setListener(new DeleteWaveformListener(f, wci));
               if (f.getActivity() != null) {
                   // Shown through the activity's framework fragment manager with an empty tag.
                   dialogFragment.show(f.getActivity().getFragmentManager(), "");
               }
           }
           return true;
       }
       else if(item.getItemId() == ViewIds.wave_share) {
           viewHolder.shareWaveform();
           return true;
       }
       // Any other menu id is reported as not handled.
       return false;
   }


}
