package app.alarms.list;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class WaveformDeleteListener implements ButtonDialogFragment.ButtonDialogListener {

   public final DeviceScanAdapter.DeviceViewHolder host;

   public WaveformDeleteListener(DeviceScanAdapter.DeviceViewHolder request) {
      this.host = request;
   }

   @Override
   public void onYes(ButtonDialogFragment dialog) {
      // The dialog is closed before the device is opened, so it is gone whichever way that turns
      // out.
      dialog.dismiss();
      // Opens the device that the row held when the dialog was built.
      host.manager.openDevice(host.device);
   }

   @Override
   public void onNo(ButtonDialogFragment dialog) {
      dialog.dismiss();
   }


}
