/*
 * Starts a Bluetooth device scan. connectBluetooth first checks the fine-location permission, then
 * requires Bluetooth and location services. Only when all of these pass does it replace the
 * current activity with the scan activity. Subclasses bind statusText and call connectBluetooth
 * from their own click handlers, and onResume logs the screen for analytics.
 */
package app.ui.assistant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welvibex.lanrotec.ui.activities.ScanActivity_;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.HelpClearDataPopup;

import analytics.AnalyticsTracker;

public class ConnectBluetoothFragment  extends Fragment  {

    public SETextView statusText;

    public HelpClearDataPopup bluetoothHelper;

    public void connectBluetooth(){
        AnalyticsTracker.getInstance().logEventWithParam("Communication", "connect", "");
        // The help popup is anchored to the first child of the activity's content frame, which is
        // the root of its layout.
        ViewGroup v = (ViewGroup)getActivity().findViewById(android.R.id.content);
        v = (ViewGroup) v.getChildAt(0);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, both location permissions are requested with request code
            // 100. Otherwise a help popup is shown; it is created once and reused on later taps.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            } else {
                if (bluetoothHelper == null)
                    bluetoothHelper = new HelpClearDataPopup(getActivity(),v);
                bluetoothHelper.show();
            }
        } else if(OneAppUtils.ensureBluetoothEnabled(getActivity(), false)&& OneAppUtils.ensureGpsEnabled(getActivity(), false)) {
            if(getActivity()!=null){
                getActivity().setResult(1);
                Intent i =new Intent(getActivity(), ScanActivity_.class);
                startActivity(i);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ConnectBluetooth");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }
}
