package com.obvivan.tools.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.obvivan.tools.DrawableRes;

/**
 * 加载中的旋转图标：start 显示并不停旋转，stop 停止并隐藏。
 */
public class RotateView extends ImageView {

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(DrawableRes.c2ua_view_loading_rotate);
    }

    public void start() {
        setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stop() {
        clearAnimation();
        setVisibility(View.GONE);
    }
}
