/* Stand-in for FlycoAnimation (com.flyco.animation), not served: enter animation that drops the
 * view in from above and lets it bounce into place. */
package com.flyco.animation.BounceEnter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {
    public BounceTopEnter() {
        duration = 700;
    }

    @Override
    protected void setAnimation(AnimatorSet set, View view) {
        float distance = -250 * view.getResources().getDisplayMetrics().density;
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", distance, 30, -10, 0));
    }
}
