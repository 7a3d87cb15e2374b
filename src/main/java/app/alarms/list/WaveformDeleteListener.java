package app.alarms.list;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class WaveformDeleteListener implements ButtonDialogFragment.ButtonDialogListener {

   public final WaveformDeleteRequest host;

   public WaveformDeleteListener(WaveformDeleteRequest request) {
      this.host = request;
   }

   @Override
   public void onPositive(ButtonDialogFragment dialog) {
      // The dialog is closed before the delete runs, so it is gone whichever way the delete turns
      // out.
      dialog.dismiss();
      // Deletes the waveform that was captured in the request when the dialog was built, not the
      // row's current item.
      host.fragment.deleteWaveform(host.waveform);
   }

   @Override
   public void onNegative(ButtonDialogFragment dialog) {
      dialog.dismiss();
   }


}
