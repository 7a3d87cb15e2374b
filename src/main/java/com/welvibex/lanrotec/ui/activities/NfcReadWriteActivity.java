/*
 * Starts the PdmReaderForNfc service. It then shows either a SettingsFragment, when the intent
 * asks for "my_setting", or an NfcFragment configured from the intent's mode, uuid, code and ul489
 * extras. Either fragment is put in the common container and added to the back stack. Later
 * intents go to the NfcFragment if it is showing. Back presses pop only a ForgotPasswordFragment;
 * otherwise they finish the activity unless ul489Enabled is set.
 */
package com.welvibex.lanrotec.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.activities.BaseActivity;
import app.ui.fragments.BackHandlingFragment;
import app.ui.fragments.ForgotPasswordFragment;
import app.ui.fragments.InteractionFragment;
import app.ui.fragments.NfcFragment;
import app.ui.fragments.SettingsFragment;

import com.welvibex.communication.nfc.PdmReaderForNfc;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;

import core.shared.base.R;

public class NfcReadWriteActivity extends BaseActivity implements InteractionFragment.InteractionListener,
        BackHandlingFragment.BackHandlerInterface {

    /**
     * Read from "key_ul489" in onCreate and passed to the NfcFragment. While it is true, back
     * presses are ignored unless a ForgotPasswordFragment is showing.
     */
    public boolean ul489Enabled = false;

    /**
     * Re-enables foreground NFC dispatch only when the container holds an NfcFragment.
     */
    public void refreshCommonFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_common);

        if (fragment instanceof NfcFragment) {
            ((NfcFragment) fragment).enableForegroundDispatch();
        }
    }

    public void openMySettings() {

        // Stores 2 under "openSettingScreen", while HomeActivity.showScan stores 1 under the same
        // key.
        OneAppUtils.setIntPref(this, "openSettingScreen", 2);

        SettingsFragment customSettingsFragment = SettingsFragment.newInstance();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frag_common, customSettingsFragment, "mySetting");

        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onInteraction(boolean interact) {

    }

    @Override
    public void setSelectedFragment(BackHandlingFragment selectedFragment) {

    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_common);

        // super.onBackPressed is never called here. A ForgotPasswordFragment is popped. Every
        // other fragment either finishes the activity or, with ul489Enabled, leaves the press
        // unhandled.
        if (fragment instanceof ForgotPasswordFragment) {
            getSupportFragmentManager().popBackStack();
        } else if (!ul489Enabled) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_common);

        final Intent intent = getIntent();

        // Mode 1 is used when the extra is absent.
        int mode = intent.getIntExtra("key_mode", 1);

        Intent nfcIntent = new Intent(this, PdmReaderForNfc.class);
        startService(nfcIntent);

        // Absent extras give null for both the uuid and the code.
        String cloudId = intent.getStringExtra("key_uuid");
        String code = intent.getStringExtra("key_gambit_code");
        ul489Enabled = intent.getBooleanExtra("key_ul489", false);

        // A "my_setting" request shows settings instead of the NfcFragment. The reader service
        // above has already been started in either case.
        if (intent.getExtras() != null && "my_setting".equals(intent.getStringExtra("my_setting_param"))) {
            openMySettings();//open My Settings
        } else {
            NfcFragment fragment = NfcFragment.newInstance(mode, cloudId, code, ul489Enabled);
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frag_common, fragment);

            // Added to the back stack, but onBackPressed finishes instead of popping it.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_common);
        // Only an NfcFragment in the container receives the new intent.
        if (fragment instanceof NfcFragment) {
            ((NfcFragment) fragment).onNfcIntent(intent);
        }
    }
}
