// Stand-in for the razrcorp custom UI library's RippleBackground (not served by the registry): a
// RelativeLayout with a circle behind its children that pulses while the ripple animation runs.
package com.razrcorp.customui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
    private final View ripple;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66E53935);
        ripple = new View(context);
        ripple.setBackground(circle);
        ripple.setVisibility(INVISIBLE);
        addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startRippleAnimation() {
        AnimationSet pulse = new AnimationSet(true);
        pulse.addAnimation(new ScaleAnimation(0.6f, 1.2f, 0.6f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        pulse.addAnimation(new AlphaAnimation(1f, 0f));
        for (int i = 0; i < pulse.getAnimations().size(); i++) {
            pulse.getAnimations().get(i).setRepeatCount(Animation.INFINITE);
        }
        pulse.setDuration(1500);
        ripple.setVisibility(VISIBLE);
        ripple.startAnimation(pulse);
    }

    public void stopRippleAnimation() {
        ripple.clearAnimation();
        ripple.setVisibility(INVISIBLE);
    }
}
