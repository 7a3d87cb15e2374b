/*
 * Stops a RecyclerView's parent from intercepting move gestures so the list keeps the drag; the
 * constructor takes an AlarmDetailFragment but does not store it.
 */
package app.ui.fragments;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public RecyclerTouchListener(AlarmDetailFragment host) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // While dragging, keep the parent from taking over the gesture
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves every event to the RecyclerView, so this listener's onTouchEvent
        // is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }


    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
