/*
 * Builds a horizontal slide LayoutTransition and installs it on a panel, so children added to or
 * removed from it move along translationX. setSlideTransition creates an appearing animator that
 * runs from an offset to 0 and a disappearing animator that runs from 0 to the same offset, both
 * with the given duration. setDefaultSlideTransition fills in the platform's medium animation time
 * with slide-in on, and clearTransition removes any transition from the panel.
 */
package com.obvivan.tools.anim.transition;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;

public class AnimHelper {
	public static void setSlideTransition(final ViewGroup pPanel, float pDistance, int pDuration, boolean pSlideIn){
		// With pSlideIn true and pDistance 200, appearing children start 200 px to the right and
		// move to 0; with false they start at -200.
		ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(pPanel, "translationX", pSlideIn ? pDistance : -pDistance, 0);
		appearingAnim.setDuration(pDuration);
		appearingAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		
		// The end offset uses the same sign as the appearing start, so a child leaves toward the
		// side it came in from.
		ObjectAnimator disappearingAnim = ObjectAnimator.ofFloat(pPanel, "translationX", 0, pSlideIn ? pDistance : -pDistance);
		disappearingAnim.setDuration(pDuration);
		disappearingAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});

		LayoutTransition tran = new LayoutTransition();
		tran.setAnimator(LayoutTransition.APPEARING, appearingAnim);
		tran.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnim);
		
		// Replaces whatever transition the panel had; each call builds fresh animators.
		pPanel.setLayoutTransition(tran);
	}
	public static void setDefaultSlideTransition(final ViewGroup pPanel, float pDistance){
		setSlideTransition(pPanel, pDistance, pPanel.getResources().getInteger(android.R.integer.config_mediumAnimTime), true);
	}
	public static void clearTransition(ViewGroup pPanel){
		pPanel.setLayoutTransition(null);
	}
}
