/*
 * An EditText that adds setClicked, which sets the pressed state directly, and setFocused, which
 * sets only focusability; it applies no font or styling of its own.
 */
package com.welvibex.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SchneiderEditText extends EditText {
	

	public SchneiderEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setData(context);		
		
		
	}

	private void setData(Context context) {		
		
		
	}
	
	
	public void setClicked(boolean clicked){
		super.setPressed(clicked);
		
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	
	public void setFocused(boolean focus){
		super.setFocusable(focus);
	}
	
	

}
