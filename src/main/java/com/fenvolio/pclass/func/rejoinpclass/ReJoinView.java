package com.fenvolio.pclass.func.rejoinpclass;

import com.fenvolio.pclass.base.ActivityView;

import org.jetbrains.annotations.NotNull;

public interface ReJoinView extends ActivityView<ReJoinPresenter>{

    default void showMessage(int type, int strRid) {
        ReJoinViewDefaults.showMessageByResId(this, type, strRid);
    }

    void showMessageText(int type, @NotNull String text);

    void startLoadingAnimation();

    public final class ReJoinViewDefaults {
        public static void showMessageByResId(ReJoinView view,int type, int strRid) {
            String text = view.getActivity().getResources().getString(strRid);
            view.showMessageText(type, text);
        }
    }

}
