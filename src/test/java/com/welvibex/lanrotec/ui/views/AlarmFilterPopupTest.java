/*
 * Drives the alarm filter popup in a Robolectric activity, clicking its toggle and button views by
 * id and recording each flag array the popup passes to its filter callback. An anonymous subclass
 * grabs the popup window's content view when the popup is built, so the test can reach the views
 * without a layout lookup. Confirming must deliver exactly one array of sixteen flags. Reopening
 * and then cancelling must put back the selection from the last confirm.
 */
package com.welvibex.lanrotec.ui.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AlarmFilterPopupTest {

    /**
     * In full mode the low-severity and trip toggles are applied on confirm (active/held are
     * compact-only and read as off); cancelling later repaints the confirmed selection.
     */
    @Test
    public void confirmAppliesTheTogglesAndCancelRestoresThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<boolean[]> applied = new ArrayList<>();
        // A one-element array lets the anonymous subclass's initializer hand the content view out,
        // since a local variable captured there cannot be assigned.
        View[] content = new View[1];
        AlarmFilterPopup popup = new AlarmFilterPopup(activity, anchor, false, new AlarmFilterPopup.FilterCallback() {
            // The array is cloned so later changes the popup makes to its own array cannot alter
            // the recorded result.
            public void onFilterApplied(boolean[] states) { applied.add(states.clone()); }
            public void onSortChanged(boolean newestFirst) { }
        }) {{ content[0] = popupWindow.getContentView(); }};
        popup.show();
        // Idling runs the work that show posts to the main looper before the views are clicked.
        ShadowLooper.idleMainLooper();
        View root = content[0];

        root.findViewById(ViewIds.cb_severity_low).performClick();
        root.findViewById(ViewIds.cb_lg_trip).performClick();
        // The yes button is the confirm, which triggers the only onFilterApplied call this test
        // expects.
        root.findViewById(ViewIds.popup_checkable_yes).performClick();

        assertEquals(1, applied.size());
        // All sixteen flags are compared at once, so adding or reordering a toggle changes this
        // expected array.
        assertArrayEquals(new boolean[]{true, true, false, false, false, true, true, true,
                false, true, true, true, true, true, true, true}, applied.get(0));

        // Reopening reuses the same content view, so root still points at the live toggles.
        popup.show();
        root.findViewById(ViewIds.cb_severity_high).performClick();
        // High severity starts selected, so one click turns it off in the view before anything is
        // confirmed.
        assertFalse(root.findViewById(ViewIds.cb_severity_high).isSelected());
        root.findViewById(ViewIds.popup_checkable_no).performClick();
        // Cancel repaints the last confirmed state: high comes back on, and low stays off.
        assertTrue(root.findViewById(ViewIds.cb_severity_high).isSelected());
        assertFalse(root.findViewById(ViewIds.cb_severity_low).isSelected());
    }
}
