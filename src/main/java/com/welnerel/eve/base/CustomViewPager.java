/*
 * ViewPager whose swiping can be switched off at run time through setPagingEnabled.
 */
package com.welnerel.eve.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When paging is off, returning false leaves touches to child views instead of the pager
        // taking them for a swipe.
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(motionEvent);
        }

        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false also ignores touches that reach the pager itself; page changes made in
        // code are not affected.
        if (pagingEnabled) {
            return super.onTouchEvent(motionEvent);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
