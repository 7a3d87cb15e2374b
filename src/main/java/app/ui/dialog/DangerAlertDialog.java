/*
 * Builds a danger-style alert from one inflated layout: a title bar with an icon and title text,
 * an optional heading and a message. The constructors chain down to the six-argument one. It
 * applies a DangerAlertStyle when one is given and falls back to built-in drawables and white
 * title text for each part the style leaves null or zero. onStart then sizes the positive button
 * and stretches the window to full width.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welvibex.materialui.widget.SETextView;

import app.core.ui.DialogColorResources;
import app.core.ui.DialogDrawableResources;
import app.core.ui.DialogIdResources;
import app.core.ui.DialogLayoutResources;
import app.core.ui.DialogStringResources;
import app.core.ui.DialogStyleResources;

public class DangerAlertDialog extends StyledDialog {

	public DangerAlertDialog(Context context, CharSequence title, CharSequence heading, CharSequence message) {
		this(context, title, heading, message, null);
	}

	public DangerAlertDialog(Context context, CharSequence title, CharSequence heading, CharSequence message, DangerAlertStyle style) {
		this(context, title, heading, message, style, null);
	}

	public DangerAlertDialog(Context context, CharSequence title, CharSequence heading, CharSequence message, DangerAlertStyle style, View customView) {
		super(context, DialogStyleResources.SEDangerAlertDialog);
		View dialogContentView = getLayoutInflater().inflate(DialogLayoutResources.mu_danger_alert_dialog, null);
		setView(dialogContentView);
		
		// A style may supply only some parts; a null title background falls back to the default
		// danger drawable, just as a missing style does.
		if(style == null || style.getTitleBackground() == null) {
			dialogContentView.findViewById(DialogIdResources.title_layout).setBackground(ContextCompat.getDrawable(context, DialogDrawableResources.mu_bg_danger_title));
		} else {
			dialogContentView.findViewById(DialogIdResources.title_layout).setBackground(style.getTitleBackground());
		}
		
		// The default icon is set first and is then overwritten only when the style provides its
		// own.
		dialogContentView.findViewById(DialogIdResources.danger_icon).setBackground(ContextCompat.getDrawable(context, DialogDrawableResources.mu_ic_danger));
		
		if(style != null){
			if(style.getIconBackground() != null) {
				dialogContentView.findViewById(DialogIdResources.danger_icon).setBackground(style.getIconBackground());
			}
			
			if(!style.isIconVisible()) {
				dialogContentView.findViewById(DialogIdResources.danger_icon).setVisibility(View.GONE);
			} else {
				dialogContentView.findViewById(DialogIdResources.danger_icon).setVisibility(View.VISIBLE);
			}
		} else {
				dialogContentView.findViewById(DialogIdResources.danger_icon).setVisibility(View.VISIBLE);
		}
		
		((SETextView)dialogContentView.findViewById(DialogIdResources.title_text)).setText(title);
		// A color of 0 counts as unset, so a style cannot ask for fully transparent text
		// (0x00000000); it gets white instead.
		if(style != null && style.getTitleTextColor() != 0) {
			((SETextView)dialogContentView.findViewById(DialogIdResources.title_text)).setTextColor(style.getTitleTextColor());
		} else {
			((SETextView)dialogContentView.findViewById(DialogIdResources.title_text)).setTextColor(Color.WHITE);
		}
		
		// Without a background from the style, the content keeps whatever the layout defines.
		if(style != null && style.getContentBackground() != null) {
			dialogContentView.findViewById(DialogIdResources.content_root_layout).setBackground(style.getContentBackground());
		}
		
		if (!TextUtils.isEmpty(heading)) {
			dialogContentView.findViewById(DialogIdResources.heading_text).setVisibility(View.VISIBLE);
			((SETextView)dialogContentView.findViewById(DialogIdResources.heading_text)).setText(heading);
		} else {
			dialogContentView.findViewById(DialogIdResources.heading_text).setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(message)) {
			dialogContentView.findViewById(DialogIdResources.message_text).setVisibility(View.VISIBLE);
			((SETextView)dialogContentView.findViewById(DialogIdResources.message_text)).setText(message);
		} else {
			// With no message given, the view is hidden only when the mu_danger_dlg_message string
			// is empty; otherwise its visibility and text stay as the layout sets them.
			if (context.getString(DialogStringResources.mu_danger_dlg_message).isEmpty()) {
				dialogContentView.findViewById(DialogIdResources.message_text).setVisibility(View.GONE);
			}
		}

		// The message gets a top margin from resources only when a heading sits above it. Both
		// branches call setMargins with 0 for left, right and bottom, so any side or bottom margin
		// from the layout is cleared.
		if (!TextUtils.isEmpty(heading)) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialogContentView.findViewById(DialogIdResources.message_text).getLayoutParams();
			params.setMargins(
				0,
				context.getResources().getDimensionPixelOffset(DialogColorResources.mu_danger_alert_message_top_margin),
				0,
				0
			);
			dialogContentView.findViewById(DialogIdResources.message_text).setLayoutParams(params);
		} else {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialogContentView.findViewById(DialogIdResources.message_text).getLayoutParams();
			params.setMargins(
				0,
				0,
				0,
				0
			);
			dialogContentView.findViewById(DialogIdResources.message_text).setLayoutParams(params);		
		}
	}

	/**
	 * Multiplies by the display density and truncates the result: 8 dp at density 2.0 gives 16 px,
	 * and 3 dp at 1.5 gives 4.5, cut to 4.
	 */
	public int dpToPx(final int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onStart() {
		// MATCH_PARENT width makes the dialog span the window, while WRAP_CONTENT lets the height
		// follow the content.
		applyButtonHeight(this);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}


	/**
	 * Null drawables and a title color of 0 mean "keep the default"; isIconVisible returning false
	 * removes the icon from layout with GONE.
	 */
	public interface DangerAlertStyle {
		Drawable getTitleBackground();
		Drawable getIconBackground();
		boolean isIconVisible();
		int getTitleTextColor();
		Drawable getContentBackground();
	}
}
