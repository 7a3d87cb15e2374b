/*
 * Hosts a single SettingsFragment in the common container and passes it four values read from the
 * launching intent's extras. Back presses are offered first to the fragment registered through
 * setSelectedFragment. New intents go to an NfcFragment when one occupies the container.
 */
package com.welvibex.lanrotec.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.activities.BaseActivity;
import app.ui.fragments.BackHandlingFragment;
import app.ui.fragments.InteractionFragment;
import app.ui.fragments.NfcFragment;
import app.ui.fragments.SettingsFragment;

import core.shared.base.R;

public class MySettingsActivity extends BaseActivity implements InteractionFragment.InteractionListener,
        BackHandlingFragment.BackHandlerInterface {

    public BackHandlingFragment mSelectedFragment;
    public boolean existingSetting;
    /**
     * Filled from the intent extras in onCreate and forwarded to the fragment as arguments.
     */
    public String cacheJsonData, overrideSettingName, inValue;

    @Override
    public void onInteraction(boolean interact) {

    }

    @Override
    public void setSelectedFragment(BackHandlingFragment selectedFragment) {
        this.mSelectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {

        // When the fragment does not consume the press, the default handling runs. With no
        // back-stack entries, that finishes the activity.
        if (mSelectedFragment == null || !mSelectedFragment.onBackPressed2()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_common);

        Bundle extras = getIntent().getExtras();
        // Without extras, the strings stay null and existingSetting stays false, and those values
        // are what the fragment receives. With extras, each missing key falls back to an empty
        // string or false.
        if (extras != null) {
            existingSetting = extras.getBoolean("existingSetting", false);
            cacheJsonData = extras.getString("cacheJsonData", "");
            overrideSettingName = extras.getString("overrideSettingName", "");
            inValue = extras.getString("invalue", "");
        }

        Fragment fragment = new SettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("overrideSettingName", overrideSettingName);
        arguments.putString("invalue", inValue);
        arguments.putString("cacheJsonData", cacheJsonData);
        arguments.putBoolean("existingSetting", existingSetting);
        fragment.setArguments(arguments);

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment replaces the container without a back-stack entry.
        transaction.replace(R.id.frag_common, fragment);
        transaction.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frag_common);
        // Only an NfcFragment in the container receives the new intent; for any other fragment it
        // is dropped.
        if (fragment instanceof NfcFragment) {
            ((NfcFragment) fragment).onNfcIntent(intent);
        }
    }

}
