package com.welvibex.uicomponent;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class SchneiderTextView extends TextView  {
	
	public SchneiderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setData(context);			
		applyFont(context);

	}

	private void setData(Context context) {		
	
		
	}

	/* apply font to Text View
	 * @param	context		-	the contex object. 
	 * @return	void	
	 */
	
	public void applyFont(Context context) {
		// There is no isInEditMode check here, so the font loader also runs in layout previews.
		this.setTypeface(FontLoader.getInstance(context).getTypeface());
	}
	
	/* set Text color
	 * @param	color		-	the color value. 
	 * @return	void	
	 */	

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}
	
	/* set Text color
	 * @param	colorCode	-	the colorcode value, without the leading '#'. 
	 * @return	void	
	 */
	
	public void setTextColorCode(String colorCode) {
		// Expects hex digits without '#', e.g. "FF0000" becomes "#FF0000". Color.parseColor throws
		// IllegalArgumentException for unknown formats.
		super.setTextColor(Color.parseColor("#" + colorCode));
	}
	
	/* set Text size
	 * @param	size		-	the size value. 
	 * @return	void	
	 */

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
	}

	
}
