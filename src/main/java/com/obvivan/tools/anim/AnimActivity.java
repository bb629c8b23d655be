/*
 * Hosts a sliding AnimFragment and a set of view animation demos. onCreate creates the fragment
 * (right swipe, 300dp wide), wires the add and remove buttons, and installs the default slide
 * transition on the container. After a swipe, removeFragmentByTag clears the transition, removes
 * the fragment and reinstalls the transition 50 ms later through LayoutRunnable. The other public
 * methods each start one animation on the view they are given.
 */
package com.obvivan.tools.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.anim.transition.AnimHelper;

public class AnimActivity extends Activity {

    /**
     * Shared with the listener classes, which read it to find or add the fragment;
     * AddFragmentClickListener may replace it with an already attached instance.
     */
    AnimFragment fragment;
    /**
     * The fragment container; LayoutRunnable reads it when reinstalling the transition.
     */
    ViewGroup container;

    public void removeFragmentByTag(String tag) {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            // The transition is cleared before the remove is committed, and the delayed
            // LayoutRunnable puts it back afterwards.
            AnimHelper.clearTransition(container);
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();

            // Re-apply the slide transition shortly after the removal
            new Handler().postDelayed(new LayoutRunnable(this), 50);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layout_activity_anim);
        container = (ViewGroup) findViewById(IdRes.anim_viewgroup);
        fragment = AnimFragment.newInstance(getApplicationContext(), true);

        //Fragment动画测试
        findViewById(IdRes.anim_btn_add).setOnClickListener(new AddFragmentClickListener(this));
        findViewById(IdRes.anim_btn_del).setOnClickListener(new RemoveFragmentClickListener(this));
        // Must run after fragment is created, since the transition is sized from
        // fragment.getWidth().
        AnimHelper.setDefaultSlideTransition(container, fragment.getWidth());
    }

    public void fadeOut(final View view) {

        // With a single value the animation starts from the view's current alpha and ends at 0.5;
        // FadeOutListener then detaches the view.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0.5f);
        anim.addListener(new FadeOutListener(this, view));
        anim.start();
    }

    public void fadeOut2(final View view) {
        // Same fade as fadeOut, but this listener overrides only onAnimationEnd.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0.5f);
        anim.addListener(new FadeOutListenerAdapter(this, view));
        anim.start();
    }

    public void paowuxian(final View view) {
        ValueAnimator anim = new ValueAnimator();
        anim.setDuration(3000);
        anim.setObjectValues(new PointF(0, 0));//实际上就是type
        //动画本身的属性设置
        anim.setInterpolator(new LinearInterpolator());//插值器，不设置默认是AccelerateDecelerateInterpolator

        // PointEvaluator ignores the start and end points and computes the position from the
        // fraction alone, so the view traces a parabola from (0, 0) to (600, 900) pixels over 3 s.
        anim.setEvaluator(new PointEvaluator(this));
        anim.start();

        // A listener added after start still receives the frames that follow.
        anim.addUpdateListener(new PositionUpdateListener(this, view));
    }

    public void playWithAfter(View view) {

        float x = view.getX();

        ObjectAnimator animator1 = ObjectAnimator.
                ofFloat(view, "scaleX", 1, 2);

        ObjectAnimator animator2 = ObjectAnimator.
                ofFloat(view, "scaleY", 1, 2);

        ObjectAnimator animator3 = ObjectAnimator.
                ofFloat(view, "x", x, 0);

        // With a single value this starts from whatever x the view has when it begins, which is 0
        // after animator3.
        ObjectAnimator animator4 = ObjectAnimator.
                ofFloat(view, "x", x);


        AnimatorSet set = new AnimatorSet();

        // animator1, animator2 and animator3 start together, and animator4 starts when animator3
        // ends. The view doubles in size while moving to x = 0 over 1 s, then moves back to its
        // original x over the next second.
        set.play(animator1).with(animator2);
        set.play(animator2).with(animator3);
        set.play(animator4).after(animator3);

        // The 1000 ms applies to each child animation, not to the set as a whole.
        set.setDuration(1000);
        set.start();
    }

    public void propertyValuesHolder(View view){
        PropertyValuesHolder holder1 = PropertyValuesHolder
                .ofFloat("alpha", 1, 0, 1);

        PropertyValuesHolder holder2 = PropertyValuesHolder
                .ofFloat("scaleX", 1, 0, 1);

        PropertyValuesHolder holder3 = PropertyValuesHolder
                .ofFloat("scaleY", 1, 0, 1);


        ObjectAnimator.ofPropertyValuesHolder(view,
                holder1,holder2,holder3)
                .setDuration(1000)
                .start();

// [0]为初始属性数值，[last-1]为最终属性数值（这个选项必须写），
// [0,last-1]之间的属性为中间属性数值（这个选项可不写）
    }

    public void rotateyAnimRun(View view){
        // Spins the view about its horizontal axis by 700 degrees, just under two turns, over 5 s.
        ObjectAnimator
                .ofFloat(view, "rotationX", 0f, 700f)
                .setDuration(5000)
                .start();
    }

    public void rotateyAnimRun2(View view){

        // The visible change comes from AlphaScaleUpdateListener, which applies each value from 1
        // to 0 to alpha and scale.
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, "zhy", 1f, 0f)
                .setDuration(5000);

        animator.start();

        animator.addUpdateListener(new AlphaScaleUpdateListener(this, view));

    }

    public void togetherRun(View view){
        ObjectAnimator animator1 = ObjectAnimator
                .ofFloat(view, "scaleX", 1, 2);

        ObjectAnimator animator2 = ObjectAnimator
                .ofFloat(view, "scaleY", 1, 2);

        AnimatorSet set = new AnimatorSet();

        set.setDuration(2000);
        set.setInterpolator(new LinearInterpolator());
        // Both axes run on one clock at a linear rate, so the view grows evenly to twice its size
        // over 2 s.
        set.playTogether(animator1, animator2);
        set.start();
    }

    public void verticalRun(View view){
        // ValueAnimator does not change the target itself; TranslationYUpdateListener moves the
        // view down by up to 300 pixels.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 300);

        mAnimator.setTarget(view);
        mAnimator.setDuration(1000).start();

        mAnimator.addUpdateListener(new TranslationYUpdateListener(this, view));
    }
}
