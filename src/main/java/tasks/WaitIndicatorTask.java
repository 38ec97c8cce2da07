/*
 * Runnable that makes one view VISIBLE or GONE; a GONE view also gives up its layout space.
 */
package tasks;

import android.view.View;

/**
 * Shows or hides the wait indicator; GuideUi posts it to run on the UI thread.
 */
public final class WaitIndicatorTask implements Runnable {
    public final View view;
    public final boolean visible;
    public final int type;

    public WaitIndicatorTask(View view, boolean visible, int type) {
        this.view = view;
        this.visible = visible;
        this.type = type;
    }

    @Override
    public final void run() {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
