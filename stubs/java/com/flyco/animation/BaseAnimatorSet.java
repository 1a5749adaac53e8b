/* Stand-in for FlycoAnimation (com.flyco.animation), not served: base of the enter/exit animations
 * that the flyco dialog stand-ins play on their content view. */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected long duration = 500;

    /** Fills the set with the animators for the given view. */
    protected abstract void setAnimation(AnimatorSet set, View view);

    /** Plays the animation on the view; onEnd (may be null) runs when it has finished. */
    public void playOn(View view, final Runnable onEnd) {
        AnimatorSet set = new AnimatorSet();
        setAnimation(set, view);
        set.setDuration(duration);
        if (onEnd != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }
            });
        }
        set.start();
    }
}
