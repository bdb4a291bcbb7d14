/*
 * Lets the user drag the button inside its parent, and treats a touch that barely moves as a
 * click. The constructor makes the button its own touch listener. ACTION_DOWN records where the
 * finger landed and the offset from the button's corner. ACTION_MOVE places the button at finger
 * plus offset, clamped to the parent. ACTION_UP calls performClick only when the finger ended
 * within the tolerance of where it started, so the click listener set by CMainActivity fires only
 * for taps.
 */
package com.melrenex.drappointmentlite.vendors.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button the user can drag inside its parent; a touch that barely moves is a
 * click.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Raw pixels, checked on each axis apart. Down at (100, 200) and up at (108, 195) moves 8 and
     * 5, both under 10, so it is a click; up at (112, 200) moves 12 on x, so it is a drag.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;

    private float downRawX, downRawY;
    private float dX, dY;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // The offset between the button's corner and the finger, so that during a move the
                // same point of the button stays under the finger instead of the corner jumping to
                // it.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;

            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Keeps the button wholly inside the parent. With a parent 1080 wide and a button
                // 168 wide, newX stays within 0 to 912, and a finger past the right edge leaves it
                // at 912. If the parent is narrower than the button, the outer max gives 0.
                float newX = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), motionEvent.getRawX() + dX));
                float newY = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), motionEvent.getRawY() + dY));
                // A zero duration moves the button at once, so it follows each move event without
                // lag.
                view.animate().x(newX).y(newY).setDuration(0).start();
                return true;

            case MotionEvent.ACTION_UP:
                if (Math.abs(motionEvent.getRawX() - downRawX) < CLICK_DRAG_TOLERANCE
                        && Math.abs(motionEvent.getRawY() - downRawY) < CLICK_DRAG_TOLERANCE) {
                    // Every ACTION_DOWN returns true, so the view receives the rest of the
                    // gesture, and clicks reach the OnClickListener only through this call.
                    return performClick();
                }
                return true;

            default:
                // Any other action, such as a cancel, goes to the button's own touch handling.
                return super.onTouchEvent(motionEvent);
        }
    }
}
