/*
 * A DatePickerDialog that, on API 21 and later, uses the SEDPDialog theme and resizes the
 * platform's header date text. On every version it sets the positive button's height when the
 * dialog starts.
 */
package app.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

import app.ui.font.FontHelper;

import app.core.ui.DialogColorResources;
import app.core.ui.DialogStyleResources;

public class StyledDatePickerDialog extends DatePickerDialog{

	public StyledDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
	}

	public StyledDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
		int dayOfMonth) {
		// Below Lollipop a theme id of 0 is passed, which leaves the theme choice to the platform
		// dialog.
		this(context, FontHelper.isLollipopOrHigher() ? DialogStyleResources.SEDPDialog : 0, callBack, year, monthOfYear, dayOfMonth);
	}

    @Override
    protected void onStart() {
	    if (FontHelper.isLollipopOrHigher()) {
			// Looks up the framework's internal "date_picker_header_date" view by name; if the id
			// or the view is missing, the null check skips the resize.
			TextView textView = (TextView) getDatePicker()
				.findViewById(Resources.getSystem().getIdentifier("date_picker_header_date", "id", "android"));
			if (textView != null) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getContext().getResources().getDimensionPixelSize(DialogColorResources.mu_dpd_header_text));
			}
		}

	   StyledDialog.applyButtonHeight(this);
    }

}
