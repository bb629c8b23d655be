/*
 * Lists courses by name and, when a callback has been set, reports the tapped course to it through
 * CourseClickListener, which reaches the callback via the holder's adapter field. The callback is
 * checked at bind time, so setting it only affects rows bound afterwards.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.db.bean.CourseBean;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> {

    ValueCallback<CourseBean> clickListener;

    public class CourseHolder extends RecyclerView.ViewHolder{

        // owning adapter, read by CourseClickListener
        final CourseAdapter adapter = CourseAdapter.this;
        TextView nameView;

        public CourseHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.course_item_name);
        }

        public void bind(CourseBean bean) {
            nameView.setText(bean.getCourseName());
            // With no callback set, no click listener is attached to the name view.
            if (clickListener != null) {
                nameView.setOnClickListener(new CourseClickListener(CourseHolder.this,bean));
            }

        }
    }

    private List<CourseBean> courses;
    private Context context;

    public CourseAdapter(Context context,List<CourseBean> courses){
        this.context = context;
        this.courses = courses;
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        holder.bind(courses.get(position));
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_course,parent,false));
    }

    public void setClickListener(ValueCallback<CourseBean> l){
        clickListener = l;
    }

}
