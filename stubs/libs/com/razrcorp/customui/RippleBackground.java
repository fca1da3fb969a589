// Stand-in for the razrcorp custom UI library's RippleBackground (not served by the registry): a
// RelativeLayout that shows a coloured circle behind its children while the ripple is on.
package com.razrcorp.customui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RippleBackground extends RelativeLayout {
    private final View ripple;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xAAE53935);
        ripple = new View(context);
        ripple.setBackground(circle);
        ripple.setVisibility(INVISIBLE);
        addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startRippleAnimation() {
        ripple.setVisibility(VISIBLE);
    }

    public void stopRippleAnimation() {
        ripple.setVisibility(INVISIBLE);
    }
}
