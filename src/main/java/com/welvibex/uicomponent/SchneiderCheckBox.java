package com.welvibex.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SchneiderCheckBox extends CheckBox {

	/* constructor
	 * @param	context		-	the contex object.
	 * @param	attrs		-	the attributes.
	 */

	public SchneiderCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context);

	}
	
	/* apply font to Check Box
	 * @param	context		-	the contex object. 
	 * @return	void	
	 */

	public void applyFont(Context context) {
		applyStyle();
		// The font loader is skipped in the layout editor.
		if (!isInEditMode()) {
			this.setTypeface(FontLoader.getInstance(context).getTypeface());
		}

	}
	
	/* apply style to Check Box
	 * @return	void	
	 */

	public void applyStyle() {
		// Hides the standard check mark, so the checked look comes only from the background
		// selector set next.
		super.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		super.setBackgroundDrawable(getResources().getDrawable(DrawableResources.checkbox_selector_hololight));
	}
}
