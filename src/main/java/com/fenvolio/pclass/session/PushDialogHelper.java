/*
 * Builds and shows a dialog that tells the user what is still being pushed in the current room,
 * using the room info held by RoomStateHolder. The room state picks the title and up to two
 * message lines, filled from the need_back_to_push and push_is_open formats. States 8 to 11 also
 * read a saved state file to learn whether a second push is active. The first button only
 * dismisses, and the second posts a StateEvent for the room.
 */
package com.fenvolio.pclass.session;

import android.app.Activity;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.popup.MessageDialog;
import com.fenvolio.pclass.old.redis.RoomStateHolder;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassInfoJson;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class PushDialogHelper {
    public static final PushDialogHelper INSTANCE = new PushDialogHelper();

    public final void showPushDialog(@NotNull Activity activity) {
        PRoomInfo info = RoomStateHolder.accessor.getInstance().getRoomInfo();

        // With no room info, no dialog is shown.
        if (info != null) {
            StringBuilder builder  = new StringBuilder();
            StringBuilder builder2 = new StringBuilder();

            String title = "";

            // Names are cut with StringUtil.truncateByWidth to width 26 before they go into a
            // line.
            String name = (info.getName() == null) ? "" : StringUtil.truncateByWidth(info.getName(), 26);

            int state = info.getState();
            String fms;
            String s;

            // A state outside the listed cases leaves the title and both lines empty, and the
            // dialog is still shown.
            switch (state) {
                case 1:
                    // 课件
                    fms = activity.getResources().getString(R.string.need_back_to_push);
                    // The title format takes a coloured count and a suffix. States with a single
                    // push pass count 1 and an empty suffix.
                    title = String.format(fms, "<font color=\"#ff6c00\">1</font>", "");

                    fms = activity.getResources().getString(R.string.push_is_open);
                    s = String.format(
                            fms, "课件：" + name + " ");

                    builder.append(s);
                    break;
                case 2:
                case 3:
                    // 试卷
                    fms = activity.getResources().getString(R.string.need_back_to_push);
                    title = String.format(fms, "<font color=\"#ff6c00\">1</font>", "");

                    fms = activity.getResources().getString(R.string.push_is_open);
                    s = String.format(
                            fms, "试卷：" + name + " ");

                    builder.append(s);
                    break;
                case 4:
                case 5:
                case 7:
                    // 白板
                    fms = activity.getResources().getString(R.string.need_back_to_push);
                    title = String.format(fms, "<font color=\"#ff6c00\">1</font>", "");

                    fms = activity.getResources().getString(R.string.push_is_open);
                    s = String.format(
                            fms, "白板");

                    builder.append(s);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    // 出题
                    PclassInfoJson json;

                    // A blank file, or one whose contents fail to decode, falls back to an empty
                    // PclassInfoJson so the steps below still run.
                    String path = StoragePaths.getStatePath(activity.getApplicationContext()) + "A2S567.json";
                    String readStringFromFile = FileUtil2.readStringFromFile(path);

                    try {
                        if (StringUtil.isBlank(readStringFromFile)) {
                            json = new PclassInfoJson("", new HashMap(), new HashMap(), null, null, 24, null);
                        } else {
                            json = PclassInfoJson.Companion.getBeanFromZipStr(readStringFromFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        json = new PclassInfoJson("", new HashMap(), new HashMap(), null, null, 24, null);
                    }

                    PRoomInfo roomInfo = null;

                    // Any failure while decoding the nested room info leaves roomInfo null, and
                    // that case is handled the same as state 0.
                    try {
                        roomInfo = PRoomInfo.getBeanFromZipStr(json.getPRoomInfoJson());
                    } catch (Exception e) {
                    }

                    // With no nested push, the title counts 1 with the 出题 suffix and only the
                    // first line is filled.
                    if (roomInfo == null || roomInfo.getState() == 0) {

                        fms = activity.getResources().getString(R.string.need_back_to_push);
                        title = String.format(fms, "<font color=\"#ff6c00\">1</font>", "出题");

                        fms = activity.getResources().getString(R.string.push_is_open);
                        s = String.format(
                                fms, "拍照出题");

                        builder.append(s);
                    } else {
                        fms = activity.getResources().getString(R.string.need_back_to_push);
                        // A nested push raises the count to 2. The first line describes the nested
                        // room by its own state, and the second line names 拍照出题.
                        title = String.format(fms, "<font color=\"#ff6c00\">2</font>", "出题");

                        name = roomInfo.getName() == null ? "" : StringUtil.truncateByWidth(roomInfo.getName(), 26);

                        state = roomInfo.getState();

                        String format;
                        // A nested state other than 1 to 5 or 7 leaves the first line empty, while
                        // the second line is still filled.
                        switch (state) {
                            case 1:
                                // 课件
                                fms = activity.getResources().getString(R.string.push_is_open);
                                format = String.format(
                                        fms, "课件：" + name + " ");

                                builder.append(format);
                                break;
                            case 2:
                            case 3:
                                // 试卷
                                fms = activity.getResources().getString(R.string.push_is_open);
                                format = String.format(
                                        fms, "试卷：" + name + " ");

                                builder.append(format);
                                break;
                            case 4:
                            case 5:
                            case 7:
                                // 白板
                                fms = activity.getResources().getString(R.string.push_is_open);
                                format = String.format(
                                        fms, "白板");

                                builder.append(format);

                                break;
                        }

                        fms = activity.getResources().getString(R.string.push_is_open);
                        s = String.format(fms, "拍照出题");

                        builder2.append(s);
                    }
                    break;
                default:
            }

            MessageDialog.MessageDialogBuilder localBuilder = new MessageDialog.MessageDialogBuilder(activity);
            localBuilder.setMessageResId(R.string.go_look_tip);
            localBuilder.setTitle(title);
            localBuilder.setFirstLine(builder.toString());
            localBuilder.setSecondLine(builder2.toString());
            localBuilder.setFirstButton(R.string.uper_tip, DismissDialogListener.INSTANCE);
            // The StateEvent carries the outer room info read at the start, not the nested one.
            localBuilder.setSecondButton(R.string.sure_btn, new StateEventDialogListener(info));

            localBuilder.create().show();

        }
    }

    private PushDialogHelper() {
    }
}
