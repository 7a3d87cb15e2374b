/*
 * Checks the harmonics follow-up screen. With the module active it shows content rather than the
 * license view, starts with a no-data row, saves one capture as a file named by pattern, and then
 * disables capturing. It also opens without the cached nameplate.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.data.CommonCache;

import org.junit.Test;

import java.io.File;

public class IndividualHarmonicsFragmentTest extends HarmonicsScreens {

    /** The follow-up screen starts with no capture; a capture of the demo breaker is saved and listed, once. */
    @Test
    public void followUpSavesAndListsACapture() throws Exception {
        IndividualHarmonicsFragment followUp = openFollowUp();
        // With the module reported active, the license view is hidden and the content is shown.
        assertEquals(View.GONE, followUp.licenseLayout.getVisibility());
        assertEquals(View.VISIBLE, followUp.contentLayout.getVisibility());
        assertEquals(activity.getString(StringRes.no_data),
                ((TextView) ((ViewGroup) followUp.recyclerView.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(followUp.captureButton.isEnabled());

        followUp.captureButton.performClick();
        // The wait lasts until the entry is stored and its row shows a name.
        DemoHost.await(() -> followUp.entries.size() == 1 && followUp.recyclerView.getChildAt(0).findViewById(ViewIds.harmonic_name) != null);
        String name = ((TextView) followUp.recyclerView.getChildAt(0).findViewById(ViewIds.harmonic_name)).getText().toString();
        // The name is "harmonics_", then eight digits, an underscore and six digits.
        assertTrue(name, name.matches("harmonics_\\d{8}_\\d{6}"));
        // The entry's unit field is the path of the saved capture file.
        assertTrue(new File(followUp.entries.get(0).unit).isFile());
        // The demo keeps a single capture.
        assertFalse(followUp.captureButton.isEnabled());
    }

    /** Before the breaker's nameplate is cached the follow-up still resumes and lists no capture. */
    @Test
    public void followUpResumesWithoutTheNameplate() throws Exception {
        // The nameplate is removed before opening, so the follow-up resumes without it.
        CommonCache.getInstance().remove(BreakerDataRefs.lphdPhyNam);
        IndividualHarmonicsFragment followUp = openFollowUp();
        assertEquals(0, followUp.entries.size());
    }
}
