/*
 * A View that guesses from its own height whether the soft keyboard is up. It recomputes on every
 * size change and keeps the answer in keyboardShown.
 */
package com.welnerel.eve.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SoftKeyboardDectectorView extends View {
    public boolean keyboardShown;

    public SoftKeyboardDectectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShownKeyboard(AppStateListener listener) {
    }

    public void setOnHiddenKeyboard(AppEventListener listener) {
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view must be inflated with an Activity context, or this cast throws.
        Activity activity = (Activity)this.getContext();
        Rect visibleFrame = new Rect();
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int top = visibleFrame.top;
        // 화면에서 가려진 높이가 100px보다 크면 키보드가 보이는 것으로 본다.
        int hiddenHeight = display.getHeight() - top - h;
        // Example: a display height of 2000, frame top 60 and view height 1100 give 840 hidden px,
        // which sets keyboardShown; a height of 1860 gives 80 and clears it. Exactly 100 changes
        // nothing.
        if (hiddenHeight > 100 && !this.keyboardShown) {
            this.keyboardShown = true;
        } else if (hiddenHeight < 100 && this.keyboardShown) {
            this.keyboardShown = false;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
