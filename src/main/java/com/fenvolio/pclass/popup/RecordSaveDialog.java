/*
 * Builds a modal dialog that collects a course, a video name and a private flag for a recording,
 * and hands them to a SaveCallback. The builder keeps the context, callback and course list, and
 * build() inflates the layout and wires every control. The courseId field starts as the first
 * course's id and is overwritten by each pick in a CoursePopup, so the callback gets the last
 * choice. A text watcher caps the name at a weight of 30, where ideographs count double. The
 * confirm button stays disabled until the name has non-blank text.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.device.LoginPrefs;

import java.util.List;

public class RecordSaveDialog extends Dialog {

    public RecordSaveDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class RecordSaveDialogBuilder {
        private Context context;
        private SaveCallback callback;
        private List<CourseBean> courses;
        /**
         * Not set by any setter; build() seeds it from the first course and the course popup
         * replaces it, so it stays null when no courses were given.
         */
        private String courseId;

        public RecordSaveDialogBuilder(Context context) {
            this.context = context;
        }

        public RecordSaveDialogBuilder setCallback(SaveCallback callback) {
            this.callback = callback;
            return this;
        }

        public RecordSaveDialogBuilder setCourses(List<CourseBean> courses) {
            this.courses = courses;
            return this;
        }

        /**
         * setCourses and setCallback must run before this, because the click handlers read those
         * fields when they fire.
         */
        @SuppressLint("Override")
        public RecordSaveDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final RecordSaveDialog dialog = new RecordSaveDialog(context, R.style.frame_dialog_normal_style);
            View layout = inflater.inflate(R.layout.layout_dialog_record_save, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final CheckBox checkBox = (CheckBox) layout.findViewById(R.id.dialog_check_box);
            final TextView courseText = (TextView) layout.findViewById(R.id.dialog_choice_item);
            final EditText editText = (EditText) layout.findViewById(R.id.dialog_edit);
            final Button button = (Button) layout.findViewById(R.id.enterBtn);
            View checkView = layout.findViewById(R.id.dialog_check);
            View courseView = layout.findViewById(R.id.course_view);
            final ImageView arrowImg = (ImageView) layout.findViewById(R.id.arrow_img);

            // With a null or empty list the course label keeps its layout text and courseId stays
            // null.
            if (courses != null && courses.size() > 0) {
                courseText.setText(courses.get(0).getCourseName());
                courseId = courses.get(0).getCourseId();
            }
            courseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow shows its pressed state while the course popup is open, and
                    // onDismiss3 puts the default image back.
                    arrowImg.setBackgroundResource(R.drawable.video_save_select_pressed);
                    new CoursePopup(context).setCourses(courses).setListener(new CoursePopup.CourseSelectListener() {
                        @Override
                        public void onCourseSelected(CourseBean course) {
                            courseId = course.getCourseId();
                            courseText.setText(course.getCourseName());
                        }

                        @Override
                        public void onDismiss3() {
                            arrowImg.setBackgroundResource(R.drawable.video_save_select_default);
                        }
                    }).show(v);
                }
            });
            // The private checkbox row is made visible only when the stored login state is not 2;
            // otherwise its visibility comes from the layout.
            if (LoginPrefs.getLoginState(context) != 2) {
                checkView.setVisibility(View.VISIBLE);
            }
            // Tapping anywhere on the row toggles the checkbox, not just the box itself.
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            //添加对editText的监听事件
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only whitespace, such as "  ", leaves the confirm button disabled.
                    button.setEnabled(s.toString().trim().length() > 0);
                    String str = s.toString();
                    int length = 0;
                    StringBuffer stringBuffer = new StringBuffer();
                    // Weighs each char and keeps the longest prefix of weight 30 or less. Example:
                    // 14 ideographs (28) then "abc" gives 29 at "a" and 30 at "b", then 31 at "c",
                    // so "c" is dropped.
                    for (int i = 0; i < str.length(); i++) {
                        String chatstr = Character.toString(str.charAt(i));
                        // Only chars from U+4E00 to U+9FA5 weigh 2. Each char is tested alone, so
                        // each half of a surrogate pair weighs 1.
                        if (chatstr.matches("^[\u4e00-\u9fa5]{1}$")) {
                            length += 2;//如果是中文，长度加2
                        } else {
                            length += 1;//否则加1
                        }
                        if (length > 30) {
                            break;
                        }
                        stringBuffer.append(chatstr);
                    }
                    if (length > 30) {
                        // setText fires this watcher again with the shortened text. That text now
                        // weighs 30 or less, so it is not rewritten a second time, and the cursor
                        // is then moved to the end.
                        editText.setText(stringBuffer);
                        Editable newable = editText.getText();
                        Selection.setSelection(newable, newable.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            layout.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the callback runs. The callback gets courseId,
                    // which may be null, and the label's current text.
                    dialog.cancel();
                    if (callback != null) {
                        callback.onSaved(courseId, courseText.getText().toString(), editText.getText().toString(), checkBox.isChecked());
                    }
                }
            });

            // Back and outside taps cannot close the dialog, so only the cancel and confirm
            // buttons end it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the search key so it has no effect while the dialog is up; every
                    // other key goes on to the default handling.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public interface SaveCallback {
        /**
         * isPrivate carries the checkbox state.
         */
        void onSaved(String courseId, String courseName, String videoName, boolean isPrivate);
    }
}
