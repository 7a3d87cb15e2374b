/*
 * Shows a two-button ButtonDialogFragment in a bare activity and records each listener callback in
 * a list. It then checks the title, the hidden sub-content view and the order in which the No and
 * Yes taps reach the listener.
 */
package com.welvibex.ui.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.res.strings.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ButtonDialogFragmentTest {

    /** The two-button dialog shows its texts and reports each button to its listener. */
    @Test
    public void buttonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Arguments are the two labels, the title and the body; the last 0 is passed as it stands.
        ButtonDialogFragment dialog = ButtonDialogFragment.createWithNoAndYes("No", "Yes", "Delete?", "The capture is removed.", 0);
        dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            public void onYes(ButtonDialogFragment d) { clicks.add("yes"); }
            public void onNo(ButtonDialogFragment d) { clicks.add("no"); }
        });
        // show only queues the fragment transaction, so the view exists only after the main looper
        // runs.
        dialog.show(activity.getFragmentManager(), "");
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShown());

        View root = dialog.getView();
        assertEquals("Delete?", ((TextView) root.findViewById(ViewIds.dialog_title)).getText().toString());
        assertEquals(View.GONE, root.findViewById(ViewIds.dialog_subContent).getVisibility());
        // No is clicked before Yes, so the recorded order shows both which button maps to which
        // callback and that each click is delivered at once.
        root.findViewById(ViewIds.button_no).performClick();
        root.findViewById(ViewIds.button_yes).performClick();
        assertEquals(List.of("no", "yes"), clicks);
    }
}
