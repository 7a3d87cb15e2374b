/*
 * Checks how DigitalModuleManager reads a module's licence value. With -1, ERMS is unavailable and
 * shows the unavailable status text; 1 makes it available but not activated; 2 activates it and
 * puts the activate string in the summary.
 */
package com.welvibex.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.strings.StringIds;

@RunWith(RobolectricTestRunner.class)
public class DigitalModuleManagerTest {

    /** A module is unavailable until the unit reports it; only states 0 and 2 count as activated. */
    @Test
    public void licenceStatesDecideActivation() {
        Context context = RuntimeEnvironment.getApplication();
        // The manager is a shared instance, so any state set here outlives the test.
        DigitalModuleManager manager = DigitalModuleManager.getInstance();
        DigitalModuleManager.DigitalModuleId erms = DigitalModuleManager.DigitalModuleId.ERMS;
        manager.setValue(erms, -1);
        assertFalse(manager.isAvailable(erms));
        assertEquals(context.getString(StringIds.digital_module_un_available), manager.getStatusText(context, erms));

        manager.setValue(erms, 1);
        assertTrue(manager.isAvailable(erms));
        assertFalse(manager.isActivated(erms));

        manager.setValue(erms, 2);
        assertTrue(manager.isActivated(erms));
        assertTrue(manager.buildSummary(context).toString().contains(context.getString(StringIds.digital_module_activate)));
        // Restores -1 so the shared state does not carry into other tests.
        manager.setValue(erms, -1);
    }
}
