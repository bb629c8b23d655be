/*
 * Turns each animator float value into a vertical offset for the activity's logoView, using one
 * linear piece per ten units, each with its own base and step, and snapping to 0 from 50 up.
 */
package com.fenvolio.pclass.func.start

import android.animation.ValueAnimator

// Logo 弹跳动画监听器：按动画值每 10 为一段设置 translationY，50 及以后归零
internal class BounceAnimationListener(
    private val activity: StartActivity,
    private val init: Float,
    private val upStart: Float,
    private val upMid: Float,
    private val upEnd: Float,
    private val up2Start: Float,
    private val up2End: Float,
    private val down2Start: Float,
    private val down2Mid: Float,
    private val down3Start: Float,
    private val down3End: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast throws ClassCastException unless the animator produces Float values, as
        // ValueAnimator.ofFloat does.
        val curr = animation.animatedValue as Float
        when {
            // Only this piece includes its upper bound: at curr 5 the offset is init - upStart/2,
            // and at 10 it is init - upStart.
            curr <= 10f -> activity.logoView.translationY =
                init - curr * upStart / 10f

            curr < 20f -> activity.logoView.translationY =
                upMid + (curr - 10f) * upEnd / 10f

            curr < 30f -> activity.logoView.translationY =
                up2Start - (curr - 20f) * up2End / 10f

            curr < 40f -> activity.logoView.translationY =
                down2Start + (curr - 30f) * down2Mid / 10f

            curr < 50f -> activity.logoView.translationY =
                down3Start - (curr - 40f) * down3End / 10f

            else -> activity.logoView.translationY = 0f
        }
    }
}
