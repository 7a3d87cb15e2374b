/*
 * Hosts the main drawer-based screen. onCreate marks AppState ready, requests storage permissions,
 * sets up the toolbar and drawer, and opens the NFC scan fragment in the shared frame container.
 * The show methods replace that frame with history, home, scan or settings fragments.
 * onBackPressed walks back through them before finishing. New intents either switch to settings or
 * go to the current NfcFragment, and each resume starts the PdmReaderForNfc service. For the
 * motor-protection domain it also registers DangerWarningCallbacks on the application and on
 * itself.
 */
package com.welvibex.lanrotec.ui.activities;

import app.lifecycle.DangerWarningCallbacks;
import app.activities.BaseActivity;
import app.ui.fragments.BackHandlingFragment;
import app.ui.fragments.HistoryFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.InteractionFragment;
import app.ui.fragments.NfcFragment;
import app.ui.fragments.SettingsFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.DeviceDomain;
import com.welvibex.communication.nfc.PdmReaderForNfc;
import com.welvibex.lanrotec.ui.utils.helper.NavigationDrawerHelper;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;

import core.shared.base.R;

public class HomeActivity extends BaseActivity implements
        View.OnClickListener, InteractionFragment.InteractionListener,
        BackHandlingFragment.BackHandlerInterface {

    public DrawerLayout drawerLayout;
    /**
     * Created in onCreate before setupToolbar and showScan, both of which call into it.
     */
    public NavigationDrawerHelper navigationHelper = null;
    public Toolbar toolbar;
    public Context context;
    /**
     * Created only when the domain is motor protection.
     */
    public DangerWarningCallbacks dangerWarningCallbacks;
    /**
     * Fragment registered through setSelectedFragment. onBackPressed offers each back press to it
     * first.
     */
    public BackHandlingFragment mSelectedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_layout);
        context = this;
        AppState.getInstance().setReady(true);

        PermissionManager.getInstance().requestStoragePermissions(this);

        navigationHelper = new NavigationDrawerHelper(this, true);
        drawerLayout = findViewById(R.id.drawer_layout_home);
        toolbar = findViewById(R.id.toolbar);

        // The domain comes from AppState, where BootStrapActivity sets it for two device types
        // only.
        DeviceDomain deviceDomain = AppState.getInstance().getDeviceDomain();
        setupToolbar();
        // The scan fragment is the first screen and the only one added to the back stack.
        showScan();

        if (deviceDomain != null && deviceDomain.equals(DeviceDomain.MOTOR_PROTECTION)) {
            dangerWarningCallbacks = new DangerWarningCallbacks();
            getApplication().registerActivityLifecycleCallbacks(dangerWarningCallbacks);
            registerComponentCallbacks(dangerWarningCallbacks);
        }
    }

    /**
     * Only opens the drawer; a tap while it is already open leaves it open.
     */
    private void toggleDrawer(View view) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    private void returnHome() {
        showHome();
    }

    @Override
    public void onClick(View view) {
        String url;
        // Only the two link views are handled; any other view id returns without action.
        if (view.getId() == R.id.tv_legal_condi) {
            url = getResources().getString(R.string.terms_condition_url);
        } else if (view.getId() == R.id.tv_schneider_web) {
            url = "https://www.manufacturer.example";
        } else {
            return;
        }
        openUrl(url);
    }

    /**
     * Nothing happens while context is null, which is the case before onCreate. If no installed
     * app resolves the ACTION_VIEW intent, a toast is shown instead of starting it.
     */
    public final void openUrl(String url) {
        if (context != null) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_browser_available), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Re-enables NFC foreground dispatch only when the frame currently shows an NfcFragment.
     */
    public void refreshScanFragment() {
        Fragment scanFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        if (scanFragment instanceof NfcFragment) {
            ((NfcFragment) scanFragment).enableForegroundDispatch();
        }
    }

    public void unregisterCallbacksAndFinish() {
        getApplication().unregisterActivityLifecycleCallbacks(dangerWarningCallbacks);
        unregisterComponentCallbacks(dangerWarningCallbacks);
        finish();
    }

    public final void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.menu);
        toolbar.setNavigationOnClickListener(view -> toggleDrawer(view));
        // The drawer is set up only once. Its callback returns to the home fragment.
        if (!navigationHelper.isInitialized()) {
            navigationHelper.setupDrawer(drawerLayout, toolbar, () -> {
                returnHome();
            });
        }
    }

    /**
     * Drawer indices used here are 0 for scan, 1 for settings and 2 for history; showHome selects
     * none. History, home and settings replace the frame without a back-stack entry.
     */
    public void showHistory() {
        navigationHelper.selectItem(2);
        HistoryFragment historyFragment = new HistoryFragment();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, historyFragment, "history");
        transaction.commit();
    }

    public void showHome() {
        HomeFragment homeFragment = new HomeFragment();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, homeFragment, "home");
        transaction.commit();
    }

    public void showScan() {
        navigationHelper.selectItem(0);
        // Stores 1 under "openSettingScreen". NfcReadWriteActivity stores 2 under the same key
        // when it opens settings.
        OneAppUtils.setIntPref(context, "openSettingScreen", 1);
        NfcFragment scanFragment = NfcFragment.newInstance(1, null, "");
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, scanFragment, "scan");
        transaction.addToBackStack("scan");
        transaction.commit();
    }

    public void showMySettings() {
        navigationHelper.selectItem(1);
        SettingsFragment customSettingsFragment = SettingsFragment.newInstance();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, customSettingsFragment, "mysettings");
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(dangerWarningCallbacks);
        unregisterComponentCallbacks(dangerWarningCallbacks);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A "my_setting" request switches to settings. Any other intent, such as an NFC tag
        // discovery, goes to the NfcFragment if one is showing and is otherwise dropped.
        if (intent.getExtras() != null && "my_setting".equals(intent.getStringExtra("my_setting_param"))) {
            showMySettings();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);

            if (fragment instanceof NfcFragment) {
                ((NfcFragment) fragment).onNfcIntent(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. For a service that is already running, startService only delivers
        // another start command.
        startService(new Intent(this, PdmReaderForNfc.class));
    }

    @Override
    public void onInteraction(boolean interact) {
        if (interact) {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    public void setSelectedFragment(BackHandlingFragment selectedFragment) {
        this.mSelectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {

        // Order of handling: first the selected fragment may consume the press. Otherwise an open
        // drawer is closed. Otherwise an NfcFragment finishes the activity, and any other non-home
        // fragment returns to the scan screen. An empty frame or the home fragment falls through
        // to the default behaviour.
        if (mSelectedFragment == null || !mSelectedFragment.onBackPressed2()) {

            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawers();
            } else {
                Fragment scanFragment = getSupportFragmentManager().findFragmentById(R.id.frame);

                if (scanFragment != null && !(scanFragment instanceof HomeFragment)) {
                    if (scanFragment instanceof NfcFragment) {
                        finish();
                    } else {
                        showScan();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    public void clearFullscreenFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
