/*
 * Operations the pad info view calls on its presenter; each fetch method takes a state token and
 * returns it with the result so stale answers can be told apart.
 */
package com.fenvolio.pclass.func.info.padinfo;

import com.fenvolio.pclass.base.BasePresenter;
import com.fenvolio.pclass.old.http.bean.PadInfoBean;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.BaseInfo;
import com.fenvolio.pclass.old.http.bean.PadInfoBean.NetInfo;

import org.jetbrains.annotations.NotNull;

public interface PadInfoSource extends BasePresenter {

    void getBaseInfo(int state, @NotNull DataCallback<BaseInfo> callback);

    void getNetInfo(int state, @NotNull DataCallback<NetInfo> callback);

    void downloadPadInfo(int state, @NotNull DataCallback<PadInfoBean> callback);

    void uploadStatus(@NotNull PadInfoBean padInfoBean);

}
