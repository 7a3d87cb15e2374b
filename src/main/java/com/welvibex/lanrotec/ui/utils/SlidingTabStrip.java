/*
 * Draws a horizontal row of tab views with a colored indicator under the selected tab and a thin
 * border along the bottom. A parent calls setScrollPosition with the selected index and the
 * fraction scrolled toward the next tab. onDraw then slides the indicator and blends its color
 * between those two children. Indicator colors come from a custom TabColorizer when one is set,
 * otherwise from the default one.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingTabStrip extends LinearLayout {

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default when it has no background; without this the
        // indicator and border would never be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();

        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);

        // Theme foreground color, reused at low alpha for the bottom border.
        final int foreground = outValue.data;
        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);

        // Evaluates to 0, so the border rectangle drawn in onDraw has zero height.
        bottomBorderHeight = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(SlidingTabStrip.withAlpha(foreground, (byte) 0x26));

        // Three density-independent pixels converted to screen pixels, e.g. 6 px at density 2.
        selectedIndicatorHeight = (int) (density * 3);
        selectedIndicatorPaint = new Paint();
    }

    /**
     * Weights color1 by ratio and color2 by the remainder in each channel, e.g. reds 200 and 100
     * at ratio 0.25 give 125. Alpha is dropped and the result is opaque.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio)
                + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio)
                + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Get the color component of a color that is modulated by a given alpha value.
     *
     * @param baseColor Base color to derive from.
     * @param alpha     Alpha value to modulate the color with.
     * @return A new color that is transparency-modulated from the base color.
     */
    public static int withAlpha(int baseColor, byte alpha) {
        // The byte widens to int with its sign, so values above 0x7F arrive as negative numbers.
        return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    public final int bottomBorderHeight;
    public final Paint bottomBorderPaint;

    public final int selectedIndicatorHeight;
    public final Paint selectedIndicatorPaint;

    public final DefaultTabColorizer defaultColorizer;
    /**
     * Takes precedence over defaultColorizer whenever it is non-null.
     */
    public SlidingTabLayout.TabColorizer customColorizer;

    /**
     * Index of the tab under the indicator, with selectionOffset as the fraction from 0 to 1 of
     * the way to the next tab.
     */
    public int selectedPosition;
    public float selectionOffset;

    public void setScrollPosition(int position, float offset) {
        this.selectedPosition = position;
        this.selectionOffset = offset;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0 && selectedPosition < childCount) {
            View selectedTitle = getChildAt(selectedPosition);

            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolates only when there is a next tab to move toward.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next color gets weight selectionOffset, so the color moves from the
                    // current tab's toward the next as the scroll progresses.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of the edges, e.g. offset 0.5 between left 0 and next left
                // 100 gives 50.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorHeight, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);

    }

    /**
     * Set the custom {@link SlidingTabLayout.TabColorizer} to be used.
     */
    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        // Passing null reverts to defaultColorizer on the next draw.
        customColorizer = tabColorizer;
        invalidate();
    }

    /**
     * Colorizer cycling through a fixed list of indicator colors.
     */
    public static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {

        public int[] colors;

        @Override
        public final int getIndicatorColor(int tab) {
            // Cycles through the list, e.g. with three colors tab 4 gets colors[1]. An empty array
            // makes % throw ArithmeticException.
            return colors[tab % colors.length];
        }

        public void setColors(int... colors) {
            this.colors = colors;
        }

    }
}
