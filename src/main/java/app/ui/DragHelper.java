/*
 * Lets a floating view be dragged by touch and reports taps. DragTouchListener first offers each
 * event to the shared gestureDetector, and a single tap recognised by TapListener is forwarded to
 * the callback's activity. Otherwise it records the down point, moves the view once a move passes
 * a 20-pixel threshold, and clamps the view between the screen sides, the top bar and the bottom
 * bar. The last touch coordinates live in DragHelper's fields and are shared by its listeners.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;

public class DragHelper {
    public GestureDetector gestureDetector;
    public float downRawX;
    public float downRawY;

    public interface DragCallback {
    }

    /**
     * Returning true from onSingleTapUp makes gestureDetector.onTouchEvent return true for a tap,
     * so DragTouchListener treats the event as a tap rather than a drag.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        public TapListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }

    public class DragTouchListener implements View.OnTouchListener {
        public final DragCallback callback;
        public final Context context;
        public final View dragView;
        public final View bottomBar;
        public final View topBar;

        public DragTouchListener(DragCallback callback, View dragView, Context context, View topBar, View bottomBar) {
            this.callback = callback;
            this.dragView = dragView;
            this.context = context;
            this.topBar = topBar;
            this.bottomBar = bottomBar;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (DragHelper.this.gestureDetector.onTouchEvent(motionEvent)) {
                DragCallback dragCallback = this.callback;
                // Any non-null callback must be a PrivateMainActivity.BrowserCallback, because the
                // cast below fails for other DragCallback types.
                if (dragCallback != null) {
                    ((PrivateMainActivity.BrowserCallback) dragCallback).activity.onTap();
                }
                return true;
            }
            // Action 0 is ACTION_DOWN; the raw screen position is kept as the starting point of
            // the drag.
            if (motionEvent.getAction() == 0) {
                DragHelper.this.downRawX = motionEvent.getRawX();
                DragHelper.this.downRawY = motionEvent.getRawY();
            }
            // Action 2 is ACTION_MOVE; every other action returns false and is left unconsumed.
            if (motionEvent.getAction() != 2) {
                return false;
            }
            // Small movements are not treated as a drag
            if (Math.abs(DragHelper.this.downRawX - motionEvent.getRawX()) <= 20.0f && Math.abs(DragHelper.this.downRawY - motionEvent.getRawY()) <= 20.0f) {
                return false;
            }
            // The view moves by the finger's raw offset since the last recorded point, so the
            // result does not depend on where the view itself sits.
            float x = this.dragView.getX() + motionEvent.getRawX() + (-DragHelper.this.downRawX);
            float y = this.dragView.getY() + motionEvent.getRawY() + (-DragHelper.this.downRawY);
            // Keep the view on screen, between the top bar and the bottom bar
            if (x < 1.0f) {
                x = 1.0f;
            }
            // Example: a screen width of 1080 and a view width of 200 give a right limit of 879,
            // keeping one pixel clear of each side.
            if (x > ((float) ((FormatUtils.getScreenWidth(this.context) - this.dragView.getWidth()) - 1))) {
                x = (float) ((FormatUtils.getScreenWidth(this.context) - this.dragView.getWidth()) - 1);
            }
            if (y < ((float) this.topBar.getHeight())) {
                y = (float) this.topBar.getHeight();
            }
            if (y > ((float) (((FormatUtils.getScreenHeight(this.context) - this.dragView.getHeight()) - this.bottomBar.getHeight()) - 1))) {
                y = (float) (((FormatUtils.getScreenHeight(this.context) - this.dragView.getHeight()) - this.bottomBar.getHeight()) - 1);
            }
            this.dragView.setX(x);
            this.dragView.setY(y);
            // Resetting the reference point makes each move incremental, so the 20-pixel check
            // then measures the distance from the last applied move, not from the original touch.
            DragHelper.this.downRawX = motionEvent.getRawX();
            DragHelper.this.downRawY = motionEvent.getRawY();
            return false;
        }
    }
}
