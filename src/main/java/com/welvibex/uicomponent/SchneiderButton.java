/*
 * A Button that, when inflated, gets white text, the button_selector background and FontLoader's
 * shared typeface, with the font skipped in the layout editor. setEnabled recolours the text and
 * ties focusability to the enabled state. setFocusDisabled forces a disabled look while keeping
 * the focusability passed in.
 */
package com.welvibex.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class SchneiderButton extends Button  {
	
	public SchneiderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setData(context);	
		applyFont(context);

	}

	private void applyFont(Context context) {
		applyStyle();
		if (!isInEditMode()) {
			this.setTypeface(FontLoader.getInstance(context).getTypeface());
		}
		
	}

	private void applyStyle() {
		super.setTextColor(Color.WHITE);
		super.setBackgroundDrawable(getResources().getDrawable(DrawableResources.button_selector));
	}

	private void setData(Context context) {		
		
	}
	
	public void setClicked(boolean clicked){
		super.setPressed(clicked);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		super.setFocusable(enabled);
		// The white from applyStyle lasts until the first setEnabled call, which then picks
		// textcolordisabled or textcolornormal.
		super.setTextColor(!enabled ? getResources().getColor(ColorResources.textcolordisabled): getResources().getColor(ColorResources.textcolornormal));
	}
	
	public void setFocus(boolean focusable){
		super.setFocusableInTouchMode(focusable);
	}
	
	public void setFocusDisabled(boolean focusable){		
		super.setFocusable(focusable);
		super.requestFocus();
		super.setFocusableInTouchMode(focusable);	
		// super.setEnabled bypasses the override above, so focusability is not reset to false
		// here.
		super.setEnabled(false);	
		super.setBackgroundDrawable(getResources().getDrawable(DrawableResources.theme_btn_default_disabled_focused_holo_light));
		super.setTextColor(getResources().getColor(ColorResources.textcolordisabled));
	}		
}
