/*
 * Builds a dialog listing subjects with their classes for the user to choose from. create() loads
 * all subjects from AllSubjectDao, flattens each one into a subject row followed by one row per
 * attached class, and shows them in a RecyclerView through GradeSubjectAdapter. When a callback is
 * set, the submit button is wired to ItemSubmitClickListener, which is given the builder, the
 * adapter and the dialog.
 */
package com.fenvolio.pclass.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentevio.core.R;
import com.fenvolio.pclass.adapter.GradeSubjectAdapter;
import com.fenvolio.pclass.dao.AllSubjectDao;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.db.bean.ACvASBean;
import com.fenvolio.pclass.old.db.bean.AllSubjectBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SubjectPickerDialog extends Dialog
{
    public SubjectPickerDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }
    
    /**
     * 自定义选择对话框
     */
    public static class Builder
    {
        private Activity                                context;
        /**
         * Package-visible so ItemSubmitClickListener can read it; create() also uses it to decide
         * whether the submit button gets a click listener.
         */
        ValueCallback<HashMap<String, String>> callback;
        /**
         * Set to true only by setCallbackAndFlag; setCallback stores the same callback without
         * setting this.
         */
        private boolean callbackSet = false;
        
        public Builder(Activity context)
        {
            this.context = context;
        }
        
        public Builder setCallbackAndFlag(ValueCallback<HashMap<String, String>> callback)
        {
            this.callback = callback;
            callbackSet = true;
            return this;
        }
        
        public Builder setCallback(ValueCallback<HashMap<String, String>> callback)
        {
            this.callback = callback;
            return this;
        }
        
        @SuppressLint("Override")
        public SubjectPickerDialog create() {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final SubjectPickerDialog dialog = new SubjectPickerDialog(context, R.style.CustomDialog);
            View layout = inflater.inflate(R.layout.dialog_subject_picker, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            RecyclerView recycler = (RecyclerView) layout.findViewById(R.id.recycler);
            // The layout manager, the DAO and the adapter all get the application context; only
            // the dialog and the inflater use the activity.
            recycler.setLayoutManager(new LinearLayoutManager(context.getApplicationContext()));

            // A flat list of subject rows and class rows in display order; for example, a subject
            // with two classes gives three rows: the subject, then its two classes.
            final List<GradeSubjectAdapter.GradeSubjectItem> items = new ArrayList<>();

            // Runs on the calling thread each time create() is called, so the list reflects the
            // database at that moment.
            List<AllSubjectBean> beans = new AllSubjectDao(context.getApplicationContext()).getAll();
            for (AllSubjectBean bean : beans) {
                items.add(new GradeSubjectAdapter.GradeSubjectItem(bean.getSubjectId(), bean.getSubjectName()));
                Collection<ACvASBean> childs = bean.getAaBeans();
                // Each class row carries its parent subject id along with the class's grade id,
                // class id and name, so a chosen row can be traced back to its subject.
                for (ACvASBean child : childs) {
                    items.add(new GradeSubjectAdapter.GradeSubjectItem(bean.getSubjectId(),
                            child.getClassBean().getGradeId(), child.getClassBean().getClassId(), child.getClassBean().getClassName()));
                }

            }

            final GradeSubjectAdapter adapter = new GradeSubjectAdapter(context.getApplicationContext(), items);
            recycler.setAdapter(adapter);
            // Without a callback this code attaches no listener to the submit button.
            if (callback != null) {
                layout.findViewById(R.id.submitBtn).setOnClickListener(new ItemSubmitClickListener(this, adapter, dialog));
            }
            // Reuses the MATCH_PARENT by WRAP_CONTENT layout params that addContentView attached
            // to the layout above.
            dialog.setContentView(layout, layout.getLayoutParams());
            return dialog;
        }
    }
}
