/*
 * Lists courses by name in a RecyclerView with one row layout for every item, and reports the
 * course whose name is tapped through the Callback set with setSelectListener. The list reference
 * is kept as given, so it must not be null, and changes to it appear only after a notify call.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.db.bean.CourseBean;

import java.util.List;

public class CourseAdapter2 extends RecyclerView.Adapter<CourseAdapter2.CourseViewHolder> {

    private List<CourseBean> courses;
    private Context context;
    private Callback<CourseBean> listener;

    public CourseAdapter2(Context context, List<CourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new CourseViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_list_course, parent, false));
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int pos) {
        holder.bind(courses.get(pos));
    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list.
        return courses.size();
    }

    public void setSelectListener(Callback<CourseBean> listener) {
        this.listener = listener;
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CourseViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.course_name);
        }

        public void bind(final CourseBean course) {

            nameView.setText(course.getCourseName());

            // The click handler is attached only when a listener was set before binding; rows
            // bound earlier get no handler until they are rebound.
            if (listener != null) {
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onResult(course);
                    }
                });
            }
        }
    }

}
