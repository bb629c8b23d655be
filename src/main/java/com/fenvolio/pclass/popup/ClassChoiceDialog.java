/*
 * Builds a dialog that lists every stored subject followed by its classes in one flat list. When
 * an open callback is set, the open button passes the selection chosen in the list to that
 * callback.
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

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.ClassSelectAdapter;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.ACvASBean;
import com.fenvolio.pclass.db.bean.AllSubjectBean;
import com.fenvolio.pclass.db.dao.AllSubjectDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassChoiceDialog extends Dialog {


    public ClassChoiceDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects the activity and callback, then build() inflates the layout, fills the list from
     * the database and wires the open button.
     */
    public static class Builder {
        private Activity activity;
        private Callback<HashMap<String, String>> listener;
        private boolean openListenerSet = false;

        public Builder(Activity context) {
            activity = context;
        }

        /**
         * Both setters write the same field, so whichever is called last supplies the callback.
         */
        public Builder setListener(Callback<HashMap<String, String>> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOpenListener(Callback<HashMap<String, String>> listener) {
            this.listener = listener;
            this.openListenerSet = true;
            return this;
        }

        @SuppressLint("Override")
        public ClassChoiceDialog build() {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ClassChoiceDialog dialog = new ClassChoiceDialog(activity,
                    R.style.frame_dialog_normal_style);
            View layout = inflater.inflate(R.layout.dialog_choice_class, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.classRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
            List<ClassSelectAdapter.ClassSelectItem> data = new ArrayList<ClassSelectAdapter.ClassSelectItem>();
            // Each subject adds one item built from only its id and name. It is followed by one
            // item per class, carrying the subject id, grade id, class id and class name. For
            // example, a subject with two classes adds three items in that order.
            for (AllSubjectBean assBean : new AllSubjectDao(activity.getApplicationContext()).getAll()) {
                data.add(new ClassSelectAdapter.ClassSelectItem(assBean.getSubjectId(), assBean.getSubjectName()));
                for (ACvASBean acvasBean : assBean.getAaBeans()) {
                    data.add(new ClassSelectAdapter.ClassSelectItem(
                            assBean.getSubjectId(),
                            acvasBean.getClassBean().getGradeId(),
                            acvasBean.getClassBean().getClassId(),
                            acvasBean.getClassBean().getClassName()
                    ));
                }
            }
            final ClassSelectAdapter adapter = new ClassSelectAdapter(activity.getApplicationContext(), data);
            recyclerView.setAdapter(adapter);


            // Without a callback, the open button gets no click handler and does nothing.
            if (listener != null) {
                layout.findViewById(R.id.openBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> params = adapter.getSelectedParams();
                        // A null or empty selection keeps the dialog open, so the callback only
                        // ever receives a non-empty map.
                        if (params == null || params.size() == 0) {
                            return;
                        }
                        // The dialog is cancelled before the callback runs.
                        dialog.cancel();
                        listener.onResult(params);
                    }
                });
            }
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
