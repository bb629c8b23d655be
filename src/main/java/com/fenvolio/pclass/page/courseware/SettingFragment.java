/*
 * Shows the settings and about page and handles logging out. onViewCreated binds the views, wires
 * the exit button, displays the version, and starts an UpdateChecker with this fragment as its
 * listener. onResult then hides the version spinner and, when an update exists, shows a marker
 * that opens an optional or forced update dialog. On exit, an online user with login state 2 goes
 * through a longer path after confirming: the classroom is closed, the state is set to 1, the user
 * leaves the room, pending files are uploaded and deleted, and then the app restarts. Any other
 * user just confirms and restarts.
 */
package com.fenvolio.pclass.page.courseware;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.dialog.CenterPopup;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.AppVersion;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.StoragePaths;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.activities.LoginActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.listener.SimpleCallback;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.update.ForceUpdateDialog;
import com.fenvolio.pclass.update.OptionalUpdateDialog;
import com.fenvolio.pclass.update.UpdateChecker;
import com.squareup.okhttp.Request;

import java.io.File;

import org.jetbrains.annotations.NotNull;

//设置
public class SettingFragment extends BaseFragment implements UpdateChecker.UpdateListener {

    TextView titleText, versionText;
    View aboutButton, aboutView, exitButton, versionLoading, versionNew;
    /**
     * Kept so that a repeated exit reuses the popup instead of creating another one.
     */
    CenterPopup exitPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_fragment_tag_setting, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        titleText = (TextView) root.findViewById(R.id.lfts_txt_title);
        aboutButton = root.findViewById(R.id.lfts_btn_about);
        aboutView = root.findViewById(R.id.lfts_view_about);
        exitButton = root.findViewById(R.id.lfts_btn_exit);
        versionText = (TextView) root.findViewById(R.id.lfts_txt_version);
        versionLoading = root.findViewById(R.id.lfts_version_loading);
        versionNew = root.findViewById(R.id.lfts_version_new);

        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only login state 2 combined with an online user triggers the classroom cleanup
                // below.
                if(LoginPrefs.getLoginState(getAppContext()) == 2 &&
                        LoginPrefs.isOnlineUser(getAppContext())){
                    // The confirm action is bound to the negative button and the cancel action to
                    // the positive one.
                    new FrameDialog.Builder(getActivity())
                            .setMessage(R.string.tag_exit_choice2)
                            .setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // The dialog can outlive the fragment's attachment. Without an
                                    // activity, the cleanup stops here.
                                    if(getActivity() == null) return;
                                    if(exitPopup != null){
                                        exitPopup.dismiss2();
                                    } else {
                                        exitPopup = new CenterPopup(getAppContext())
                                                .setMessageRes(R.string.tag_exit_classroom_hint)
                                                .show(getActivity());
                                    }
                                    // The classroom id is read before the state changes and before
                                    // leaving the room. It defaults to "x".
                                    String classId = PrefsHelper.getString2(getAppContext(), "user_classroom_id", "x");
                                    //关闭教室
                                    ApiRequests2.closeClassroom(getAppContext());
                                    // The state is set to 1 right away, without waiting for the
                                    // close request above.
                                    LoginPrefs.setLoginState(getAppContext(), 1);
                                    //从群里删除自己
                                    RoomController.INSTANCE.makeSelfClassOutRoom(getAppContext(), classId, new SimpleCallback() {
                                        @Override
                                        public void onStart() {
                                        }
                                        @Override
                                        public void onError(@NotNull Exception error) {
                                        }
                                    });
                                    //上传数据到平台
                                    final File[] files = new File(StoragePaths.getFilesPath(getAppContext())).listFiles();
                                    if(files != null && files.length > 0) {
                                        // The upload target ip falls back to an empty string when
                                        // none is stored.
                                        String ip = PrefsHelper.getString2(getAppContext(), "pcl_redis_ip", "");
                                        ApiRequests2.uploadFiles(getAppContext(), files, ip, new StringCallback() {
                                            @Override
                                            public void onString(String s) throws Exception {
                                                // Success and failure run the same steps: the files
                                                // directory is deleted, the popup is dismissed, and
                                                // the app restarts if still attached.
                                                FileUtil.deleteFile(StoragePaths.getFilesPath(getAppContext())); // 删除已经上传过的文件
                                                exitPopup.dismiss2();
                                                if(getActivity() != null){
                                                    LoginActivity.clearPenAndRestart(getActivity());
                                                }
                                            }

                                            @Override
                                            public void onError(Request request, Exception e) {
                                                FileUtil.deleteFile(StoragePaths.getFilesPath(getAppContext()));
                                                exitPopup.dismiss2();
                                                if(getActivity() != null){
                                                    LoginActivity.clearPenAndRestart(getActivity());
                                                }
                                            }
                                        });
                                    } else {
                                        // With nothing to upload, the app restarts at once.
                                        LoginActivity.clearPenAndRestart(getActivity());
                                    }
                                }
                            }).setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create().show();
                }else {
                    // Other users skip all classroom cleanup: they confirm, and the app restarts.
                    new FrameDialog.Builder(getActivity())
                            .setMessage(R.string.tag_exit_choice)
                            .setNegativeButton(R.string.dialog_choice_y, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if(getActivity() != null){
                                        LoginActivity.clearPenAndRestart(getActivity());
                                    }
                                }
                            }).setPositiveButton(R.string.dialog_choice_n, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create().show();
                }
            }
        });
        aboutButton.setBackgroundResource(R.drawable.br_round_6_color_blue_light);
        titleText.setText(getResources().getString(R.string.tag_setting_about));
        aboutView.setVisibility(View.VISIBLE);
        // A fixed suffix is appended to the installed version name.
        versionText.setText(AppVersion.getAppVersion(getAppContext()) + "-c96abc6");
        // The spinner is shown as the check starts, and onResult hides it.
        new UpdateChecker(getActivity(), this, 3).checkUpdate();
        versionLoading.setVisibility(View.VISIBLE);

        // INVISIBLE hides the exit button but keeps its space in the layout.
        if(AppLauncher.isAnyLauncherInstalled(getAppContext())){
            exitButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUpdateConfirmed() {
    }

    @Override
    public void onResult(final AppUpdateCheckBean result) {
        // The spinner is hidden on every result, including null.
        versionLoading.setVisibility(View.GONE);
        // The marker appears only when result > 0 and forceType is non-zero. On a tap, result 1
        // opens the optional dialog and 2 opens the forced one. Other values, or a null URL, do
        // nothing. For example, result 2 with forceType 1 and a URL opens ForceUpdateDialog.
        if (result != null && result.getResult() > 0) {
            if (result.getData().getForceType() != 0) { //展示小红点提醒更新
                versionNew.setVisibility(View.VISIBLE);
                versionNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (result.getResult()) {
                            case 1:
                                if (result.getData().getUrl() != null) {
                                    new OptionalUpdateDialog(getActivity(), result.getData().getUrl(), null).show(result.getData());
                                }
                                break;
                            case 2:
                                if (result.getData().getUrl() != null) {
                                    new ForceUpdateDialog(getActivity(), result.getData().getUrl()).show(result.getData());
                                }
                                break;
                        }
                    }
                });
            }
        }
    }
}
