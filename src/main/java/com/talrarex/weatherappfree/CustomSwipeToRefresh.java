/*
 * Pull-to-refresh layout that stops intercepting a gesture once it moves sideways beyond the
 * system touch slop, so horizontal drags reach the child views instead of starting a refresh.
 */
package com.talrarex.weatherappfree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    public float        touchStartX;
    public boolean      beingDragged;
    public int          touchSlop;

    public CustomSwipeToRefresh(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Distance in pixels a finger may move before the movement counts as a drag, scaled for
        // the screen.
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the obtained copy's X coordinate is used, then the copy is recycled.
                MotionEvent motionEvent = MotionEvent.obtain(ev);
                touchStartX = motionEvent.getX();
                motionEvent.recycle();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float xDiff = Math.abs(ev.getX() - touchStartX);
                // Once set, beingDragged stays true until the next ACTION_DOWN, so the rest of
                // that gesture is never intercepted.
                if (beingDragged || xDiff > touchSlop) {
                    beingDragged = true;
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
