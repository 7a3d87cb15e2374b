package com.welvibex.lanrotec.ui.utils.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {

    public static PermissionManager instance = null;
    public boolean askedOnce = false;
    public boolean askedInSession = false;

    /**
     * Gets the singleton instance.
     */
    public static PermissionManager getInstance() {

        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Gets the askedOnce.
     * @return the askedOnce on first start up.
     */
    private boolean isAskedOnce() {
        return askedOnce;
    }

    /**
     * Sets the askedOnce.
     * @param askedOnce the askedOnce on first start up.
     */
    private void setAskedOnce(boolean askedOnce) {
        this.askedOnce = askedOnce;
    }

    /**
     * Gets the askedInSession.
     * @return the askedInSession if annoying popup has been triggered in session.
     */
    private boolean isAskedInSession() {
        return askedInSession;
    }

    /**
     * Sets the askedInSession.
     * @param askedInSession if annoying popup has been triggered in session.
     */
    private void setAskedInSession(boolean askedInSession) {
        this.askedInSession = askedInSession;
    }


    /**
     * Checks and requests the storage and location permissions.
     */
    public void requestStoragePermissions(Activity activity) {
        // Check if we have write permission
        int storage_write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fine_location = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is non-zero when either
        // permission is missing.
        if (storage_write + fine_location != PackageManager.PERMISSION_GRANTED) {
            // Both flags are in memory only, so asking at most once applies for the life of this
            // process's singleton, not across app restarts.
            if (!this.isAskedOnce() && !this.isAskedInSession()) //Just ask on first start app
            {

                // We don't have permission so prompt the user
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Permission was denied by the user before.

                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            124
                    );

                } else {
                    // No explanation needed.
                    // Permission was not granted and the user was not asked before.

                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            124
                    );
                }

                // Set right after the request, before the user answers, so a denial is not asked
                // again in this process.
                this.setAskedOnce(true);
                this.setAskedInSession(true);
            }
        }
    }

}
