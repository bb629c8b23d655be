/*
 * View contract for the rejoin screen; implementers only supply showMessageText, and showMessage
 * first turns a string resource id into text.
 */
package com.fenvolio.pclass.func.rejoinpclass;

import com.fenvolio.pclass.base.ActivityView;

import org.jetbrains.annotations.NotNull;

public interface ReJoinView extends ActivityView<ReJoinPresenter>{

    default void showMessage(int imageRes, int strRid) {
        ReJoinViewDefaults.showMessageByResId(this, imageRes, strRid);
    }

    void showMessageText(int imageRes, @NotNull String text);

    void startLoadingAnimation();

    /**
     * Resolves strRid through the activity's resources, then forwards the text to showMessageText.
     */
    public final class ReJoinViewDefaults {
        public static void showMessageByResId(ReJoinView view,int imageRes, int strRid) {
            String text = view.getActivity().getResources().getString(strRid);
            view.showMessageText(imageRes, text);
        }
    }

}
