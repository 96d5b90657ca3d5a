package app.rate.stars;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;

import com.zjsoft.rate.view.StarCheckView;

import java.util.List;

public class RatingController {
    public List<StarCheckView> stars;

    public boolean animating = false;
    public ObjectAnimator animator;
    /**
     * 0-based index of the chosen star; -1 means nothing has been chosen yet.
     */
    public int selected = -1;

    public RatingController(List<StarCheckView> stars) {
        this.stars = stars;
    }

    public Handler handler = new RatingHandler();

    public void clearStars() {
        if (stars != null) {
            for (StarCheckView star : stars) {
                if (star != null) {
                    star.setCheck(false);
                }
            }
        }
    }

    /**
     * Handles one star per 160 ms. It calls setCheck(true, true) on star i, then posts a what=1 message
     * for i+1. It stops once i passes count or leaves the list. With five stars and count 4 this
     * is 5 steps, about 800 ms.
     */
    public void animateTo(int i, int count, boolean isStop) {
        if (i <= count && stars != null && stars.size() > i && i >= 0) {
            StarCheckView starView = stars.get(i);
            // A null star ends the sweep early.
            if (starView == null) {
                animateFinish(isStop);
                return;
            }
            starView.setPosition(i);
            starView.setCheck(true, true);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = i + 1;
            msg.arg2 = count;
            msg.obj = isStop;
            handler.sendMessageDelayed(msg, 160);
        } else {
            animateFinish(isStop);
        }
    }

    /**
     * Only the last star gets the end listener, and the listener carries finalStep.
     */
    public final void animateFinish(boolean finalStep) {
        if (stars != null && stars.size() > 0) {
            final StarCheckView lastView = stars.get(stars.size() - 1);
            if (lastView != null) {
                lastView.setOnAnimationEnd(new StarAnimationListener(finalStep, lastView));
            }
        }
    }

    /**
     * Returns false for the current rating, so repeat calls do nothing. rating is 0-based: 2 calls
     * setCheck(true, false) on stars 0 to 2 and setCheck(false, false) on the rest.
     */
    public boolean setRating(int rating) {
        if (selected == rating) {
            return false;
        }
        selected = rating;
        // Drops any pending sweep step so it cannot run over the chosen rating.
        handler.removeMessages(1);
        animating = true;
        if (animator != null) {
            animator.end();
        }
        for (int i = 0; i < stars.size(); ++i) {
            stars.get(i).setCheck(i <= rating, false);
        }
        return true;
    }

    public class RatingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                animateTo(msg.arg1, msg.arg2, (Boolean) msg.obj);
            }
        }
    }

    public class StarAnimationListener implements StarCheckView.OnAnimationEndListener {
        public final boolean finalStep;
        public final StarCheckView star;

        public StarAnimationListener(boolean finalStep, StarCheckView star) {
            this.finalStep = finalStep;
            this.star = star;
        }

        public class AnimatorEndListener extends AnimatorListenerAdapter {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Drops the reference once the animation ends, so setRating has nothing left to
                // end.
                animator = null;
            }
        }
    }
}
