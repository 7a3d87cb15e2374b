/*
 * Text view that draws its text turned a quarter turn, and measures with swapped specs so its
 * bounds fit the rotated text. Bottom vertical gravity selects counter-clockwise rotation and is
 * changed to top; any other gravity rotates clockwise.
 */
package com.welvibex.lanrotec.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView
  extends AppCompatTextView
{
  public final boolean rotateClockwise;
  
  public VerticalTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    int gravity = getGravity();
    if ((Gravity.isVertical(gravity)) && ((gravity &
      Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM))
    {
      // Keeps the horizontal gravity bits and replaces the vertical part with TOP.
      setGravity(gravity & Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.TOP);
      rotateClockwise = false;
    }
    else
    {
      rotateClockwise = true;
    }
  }
  
  @Override
  @SuppressLint({"MissingSuperCall"})
  public void draw(Canvas canvas)
  {
    TextPaint paint = getPaint();
    paint.setColor(getCurrentTextColor());
    // super.draw is never called and only the text layout is drawn, so the colour and drawable
    // state are copied into the paint by hand to keep state-dependent text colours working.
    paint.drawableState = getDrawableState();
    canvas.save();
    if (rotateClockwise)
    {
      // Clockwise moves the origin to the top-right corner so the text reads downward.
      // Counter-clockwise moves it to the bottom-left corner so the text reads upward.
      canvas.translate(getWidth(), 0.0F);
      canvas.rotate(90.0F);
    }
    else
    {
      canvas.translate(0.0F, getHeight());
      canvas.rotate(-90.0F);
    }
    // Padding offsets are applied after the rotation, so they are measured along the text's own
    // axes.
    canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
    getLayout().draw(canvas);
    canvas.restore();
  }
  
  // Measures with swapped specs, then swaps the result back for the rotated text.
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }
}
