package com.telderia.tank;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window the content is not resized for the soft keyboard, so a focused text field
 * can end up under it: this resizes the content to the part of the window left visible while the
 * keyboard shows, and gives it back its full height when the keyboard hides.
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    /**
     * Nothing keeps the new object, but the global-layout listener refers to it, so it lives as
     * long as that listener stays registered.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    /**
     * Call after setContentView. The content frame must already have a first child, or
     * getChildAt(0) returns null.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        // In full screen the visible frame starts at the top of the window, so its bottom is the
        // usable height.
        int usableHeightNow = visible.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            // The root view spans the whole window, keyboard area included, so its height is the
            // height without the keyboard.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // Example: with a 2000 px root and a visible bottom of 1200, the difference is 800.
            // That exceeds 2000 / 4 = 500, so the content shrinks to 1200.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the window hidden means the keyboard is showing.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recorded only on a change, so later layouts with the same visible bottom skip
            // requestLayout instead of looping on it.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
