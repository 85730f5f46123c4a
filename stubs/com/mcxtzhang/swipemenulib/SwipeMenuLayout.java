package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the swipe-menu row library, which is not served: the first child is the row, the
 * others are its menu, hidden until the row is swiped towards the side the menu opens on, and
 * hidden again by a swipe back. With swipe off the menu stays hidden.
 */
public class SwipeMenuLayout extends LinearLayout {
    private boolean swipeEnable = true;
    private boolean leftSwipe = true;
    private float downX;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(getChildCount() > 1 ? GONE : VISIBLE);
    }

    /**
     * true: the menu opens with a swipe to the left (it sits at the end); false: to the right.
     */
    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            showMenu(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && swipeEnable) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                showMenu(leftSwipe == dx < 0);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnable;
    }

    /**
     * The menu views are only shown or hidden here, with no sliding, unlike the library, which
     * slides the row aside to reveal its menu.
     */
    private void showMenu(boolean show) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
