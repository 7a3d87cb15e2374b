/*
 * A TimePickerDialog with an empty title that, on API 21 and later, uses the SETPDialog theme and
 * resizes the platform header fields. It then sets the positive button's height through
 * StyledDialog.
 */
package app.ui.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

import app.ui.font.FontHelper;

import app.core.ui.DialogColorResources;
import app.core.ui.DialogStyleResources;

public class StyledTimePickerDialog extends TimePickerDialog {

	public StyledTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay,
			int minute, boolean is24HourView) {
		super(context, themeResId, listener, hourOfDay, minute, is24HourView);
		// The empty title is set in the themed constructor, which the other constructor also
		// calls, so neither path shows title text.
		setTitle("");
	}

	public StyledTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
		boolean is24HourView) {
		this(context, FontHelper.isLollipopOrHigher() ? DialogStyleResources.SETPDialog : 0, callBack, hourOfDay, minute, is24HourView);
	}

    @Override
    protected void onStart() {
	    if (FontHelper.isLollipopOrHigher()) {
		// The hours, separator, minutes and AM/PM labels are found by framework id name; a name
		// with no matching view gives null and is skipped.
		for (String resName : new String[] { "hours", "separator", "minutes", "am_label", "pm_label" }) {
				int resId = Resources.getSystem().getIdentifier(resName, "id", "android");
				TextView textField = (TextView) findViewById(resId);
				if (textField != null) {
					textField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getContext().getResources().getDimensionPixelSize(DialogColorResources.mu_dpd_header_text));
				}
		}
		}

	    StyledDialog.applyButtonHeight(this);
    }

}
