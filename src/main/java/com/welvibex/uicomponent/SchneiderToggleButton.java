/*
 * A ToggleButton that, when inflated, sets white text and the togglebutton_selector background.
 * setClicked sets the pressed state directly, and the setChecked override only defers to
 * ToggleButton.
 */
package com.welvibex.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class SchneiderToggleButton extends ToggleButton {
	

	public SchneiderToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);		
		initStyle();

	}

	private void initStyle() {	
		applyStyle();
	}

	private void applyStyle() {
		super.setTextColor(Color.WHITE);
		super.setBackgroundDrawable(getResources().getDrawable(DrawableResources.togglebutton_selector));
		
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}
	
	public void setClicked(boolean clicked){
		super.setPressed(clicked);
	}

}
