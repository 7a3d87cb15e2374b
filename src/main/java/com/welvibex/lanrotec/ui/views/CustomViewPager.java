/*
 * ViewPager that ignores swipes while pagingEnabled is false and catches IllegalArgumentException
 * thrown by the base touch handling.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be turned off, leaving tab switches to other means.
 */
public class CustomViewPager extends ViewPager {


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read on every touch event, so a change takes effect on the next gesture.
     */
    public boolean pagingEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        try {
            // When paging is off, && short-circuits, the base class never sees the event and false
            // leaves it to the children. An IllegalArgumentException is logged and reported as
            // intercepted.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.e("CustomViewPager", "IllegalArgumentException", e);
            return true;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            // With paging off this returns false, so the event is not consumed; after a caught
            // exception it returns true, so the event counts as consumed.
            return pagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.e("CustomViewPager", "IllegalArgumentException", e);
            return true;
        }

    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
