/*
 * Home screen with buttons for device scan, settings and the navigation menu. onCreate keeps the
 * host activity and registers this fragment with backHandler, and onCreateView clears the host's
 * fullscreen flag and inflates the layout. onActivityCreated then attaches click listeners to
 * views inside rootView, so it depends on onCreateView having run first. The scan and settings
 * buttons store a preference value and replace the content of the frame container.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.HomeActivity;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;

public class HomeFragment extends InteractionFragment
{
    public View rootView;

    /**
     * Captured in onCreate and used by the open methods for preferences and the fragment manager.
     */
    public FragmentActivity host;

    /**
     * Stores 1 under openSettingScreen, then replaces the frame with the scan fragment under the
     * tag "scan" and adds it to the back stack, so Back returns to this screen.
     */
    private void openScanScreen(View view)
    {
            OneAppUtils.setIntPref(host,"openSettingScreen",1);
            NfcFragment nfcScan = NfcFragment.newInstance(1, null, "");
            FragmentManager fragmentManager = host.getSupportFragmentManager();
            String tag = "scan";
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(ViewIds.frame, nfcScan, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
    }

    /**
     * Stores 2 under openSettingScreen; this transaction is not added to the back stack, so Back
     * does not undo it.
     */
    private void openSettingsScreen(View view)
    {
        OneAppUtils.setIntPref(host,"openSettingScreen",2);
        SettingsFragment settings = SettingsFragment.newInstance();
        FragmentManager fragmentManager = host.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ViewIds.frame, settings);
        fragmentTransaction.commit();
    }

    private void openNavDrawer(View view)
    {
        // Does nothing when no interaction listener is set.
        if(this.listener != null)
        {
            this.listener.onInteraction(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        HomeFragment home = this;
        // rootView was set in onCreateView, which runs before onActivityCreated.
        final CardView scanBtn = this.rootView.findViewById(ViewIds.scan_my_device);
        scanBtn.setOnClickListener(view -> home.openScanScreen(view));

        final CardView settingsBtn =  this.rootView.findViewById(ViewIds.mysettings);
        settingsBtn.setOnClickListener(view -> home.openSettingsScreen(view));

        final ImageView menuBtn = this.rootView.findViewById(ViewIds.nav_bar_btn);
        menuBtn.setOnClickListener(view -> home.openNavDrawer(view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.host = this.getActivity();
        this.backHandler.setSelectedFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast requires a HomeActivity host, and any other host throws ClassCastException.
        HomeActivity hst = (HomeActivity) this.getActivity();
        hst.clearFullscreenFlag();

        this.rootView = inflater.inflate(LayoutRes.fragment_home, container, false);
        return this.rootView;
    }
}
