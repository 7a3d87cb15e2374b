/*
 * Shows a PinInputPopup anchored to a bare view and records its listener calls in order. It checks
 * the input filter, that submit reports the code while the popup stays open, and that cancel
 * closes the popup.
 */
package com.welvibex.lanrotec.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinInputPopupTest {

    /** The PIN field takes at most four letters or digits; submit hands the code over, cancel closes the popup. */
    @Test
    public void pinIsFilteredSubmittedAndCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<String> calls = new ArrayList<>();
        PinInputPopup popup = new PinInputPopup(activity, anchor, false, "Password", "", "OK", "Cancel",
                new PinInputPopup.PinInputListener() {
                    public void onSubmit(String code) { calls.add("submit " + code); }
                    public void onCancel() { calls.add("cancel"); }
                });
        popup.show();
        // Idling the main looper lets the popup finish showing and bring up the keyboard before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isPopupShowing());
        // The field takes focus and the keyboard comes up for the code.
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // A text with any character other than a letter or digit is rejected whole: the field ends
        // up empty rather than holding 12a.
        popup.inputField.setText("12a!");
        assertEquals("", popup.inputField.getText().toString());
        popup.inputField.setText("A1b2");
        // Submit passes the code as typed, with mixed case kept, and leaves the popup open.
        popup.yesButton.performClick();
        assertTrue(popup.isPopupShowing());

        popup.noButton.performClick();
        assertFalse(popup.isPopupShowing());
        // One submit and then one cancel, in that order, and no other calls.
        assertEquals(List.of("submit A1b2", "cancel"), calls);
    }
}
