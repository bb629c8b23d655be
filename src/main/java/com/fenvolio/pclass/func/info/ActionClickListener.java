/*
 * Routes clicks from the info screen's two tag buttons and its exit button to the owning
 * AppInfoActivity through that class's static accessors. A tag click shows the matching fragment,
 * gives the clicked tag the bg_top_tag_off background and makes the other tag transparent. The
 * exit click only opens the activity's exit dialog.
 */
package com.fenvolio.pclass.func.info;

import android.view.View;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.func.info.about.AboutFragment;
import com.fenvolio.pclass.func.info.padinfo.PadInfoFragment;

import kotlin.jvm.internal.Intrinsics;

final class ActionClickListener implements View.OnClickListener {
  final AppInfoActivity activity;

  @Override
  public final void onClick(View view) {
    // Throws at once if the framework hands over a null view.
    Intrinsics.checkExpressionValueIsNotNull(view, "view");
    // Ids other than the three handled here fall through and nothing happens.
    switch (view.getId()) {
      case R.id.aboutTagBtn:
        AboutFragment af = AppInfoActivity.getAboutFragment(activity);
        // A missing fragment ends the click with a NullPointerException before any fragment switch
        // or background change.
        if (af == null) {
          Intrinsics.throwNpe();
        }
        AppInfoActivity.showFragmentFor(activity, af);
        AppInfoActivity.getStateTagBtn(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        AppInfoActivity.getAboutTagBtn(activity).setBackgroundResource(R.drawable.bg_top_tag_off);
        break;
      case R.id.exitBtn:
        AppInfoActivity.invokeShowExitDialog(activity);
        break;
      case R.id.stateTagBtn:
        PadInfoFragment stateFragment = AppInfoActivity.getStateFragment(activity);
        if (stateFragment == null) {
          Intrinsics.throwNpe();
        }
        AppInfoActivity.showFragmentFor(activity, stateFragment);
        AppInfoActivity.getAboutTagBtn(activity).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        AppInfoActivity.getStateTagBtn(activity).setBackgroundResource(R.drawable.bg_top_tag_off);
        break;
    }
  }

  ActionClickListener(AppInfoActivity activity){
    this.activity = activity;
  }
}
