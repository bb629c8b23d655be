/*
 * Builds a non-cancelable dialog for choosing a course and writing a message, with an optional
 * checkbox flag. The Builder collects the listener and the course list. create() inflates the
 * layout and wires the helper listener classes to its views, passing the Builder so they can reach
 * courseId and the listener. The first course preselects the shown name and the id, and the
 * confirm handler later reads those views and calls ChooseResultListener.onChoose.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.util.LoginPrefs;

import java.util.List;

public class CourseChooseDialog extends Dialog {

    public CourseChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {
        /**
         * Receives the result from ConfirmClickListener. It may stay null, and then confirming
         * only closes the dialog.
         */
        ChooseResultListener listener;

        Context context;
        List<CourseBean> courses;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Id of the chosen course, passed to onChoose. create() sets it from the first course, and
         * it stays null after create() when the list is null or empty.
         */
        String courseId;

        public Builder setListener(ChooseResultListener listener) {
            this.listener = listener;
            return this;
        }


        public Builder setCourses(List<CourseBean> courses) {
            this.courses = courses;
            return this;
        }


        @SuppressLint("Override")
        public CourseChooseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CourseChooseDialog dialog = new CourseChooseDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.e_new_course_choose, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // set the custom dialog components - text, image and button
            final CheckBox qiangda_box = layout.findViewById(R.id.qiangda_box);
            final TextView course_class = layout.findViewById(R.id.course_class);
            final EditText q_content = layout.findViewById(R.id.q_content);
            Button btn_toupiao_qd = layout.findViewById(R.id.btn_toupiao_qd);
            View linear_all = layout.findViewById(R.id.linear_all);
            View ll_course_class = layout.findViewById(R.id.ll_course_class);
            final ImageView triangle = layout.findViewById(R.id.triangle);
            // With a null or empty list, the name view keeps its layout text and courseId is left
            // unset.
            if (courses != null && courses.size() > 0) {
                course_class.setText(courses.get(0).getCourseName());
                courseId = courses.get(0).getCourseId();
            }
            ll_course_class.setOnClickListener(new CoursePickClickListener(this, triangle, course_class, ll_course_class));
            // The checkbox row is made visible unless the login state is 2; in that case it keeps
            // the visibility the layout gives it.
            if (LoginPrefs.getLoginState(context) != 2) {
                linear_all.setVisibility(View.VISIBLE);
            }
            linear_all.setOnClickListener(new CheckToggleClickListener(this, qiangda_box));
            q_content.addTextChangedListener(new CharLimitTextWatcher(this, btn_toupiao_qd, q_content));
            layout.findViewById(R.id.v_title_cancel).setOnClickListener(new CancelClickListener(this, dialog));
            btn_toupiao_qd.setOnClickListener(new ConfirmClickListener(this, dialog, course_class, q_content, qiangda_box));
            // The back key and outside taps do not dismiss the dialog, so the user closes it
            // through the cancel or confirm views.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new SearchKeyListener(this));
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Callback for a confirmed choice; rapid carries the checkbox state.
     */
    public interface ChooseResultListener {
        void onChoose(String courseId, String courseName, String message, boolean rapid);
    }
}
