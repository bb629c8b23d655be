/*
 * Shows test papers in a RecyclerView with one row layout, each row giving the paper name and its
 * subjective and objective item counts. Taps go through a CoursePagerClickListener to the
 * ValueCallback set by setItemClickListener. That listener reads the adapter's callback at tap
 * time, not at bind time.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.ListCopier;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.db.bean.CoursePagerBean;

import java.util.List;

public class CoursePagerAdapter extends RecyclerView.Adapter<CoursePagerAdapter.CoursePagerHolder> {
    private Context context;
    private List<CoursePagerBean> pagers;
    /**
     * Package-visible so CoursePagerClickListener can call it; while it is null, rows are bound
     * without a tap handler.
     */
    ValueCallback<CoursePagerBean> listener;

    public CoursePagerAdapter(Context context, List<CoursePagerBean> data) {
        this.pagers = new ListCopier<CoursePagerBean>().copyList(data);
        this.context = context;
    }

    public void setItemClickListener(ValueCallback<CoursePagerBean> listener) {
        this.listener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so all holders are inflated from item_course_pager.
        return 1;
    }

    @Override
    public void onBindViewHolder(CoursePagerHolder holder, int position) {
        holder.bind(pagers.get(position), position);
    }

    @Override
    public CoursePagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoursePagerHolder(LayoutInflater.from(context).inflate(R.layout.item_course_pager, parent, false));
    }

    @Override
    public int getItemCount() {
        return pagers.size();
    }

    public class CoursePagerHolder extends RecyclerView.ViewHolder {
        final CoursePagerAdapter adapter = CoursePagerAdapter.this;
        View container;
        TextView nameView, subjectiveView, objectiveView;

        public CoursePagerHolder(View contentView) {
            super(contentView);
            container = contentView.findViewById(R.id.course_pager_container);
            nameView = (TextView) contentView.findViewById(R.id.start_pager_name);
            subjectiveView = (TextView) contentView.findViewById(R.id.start_pager_subjective_num);
            objectiveView = (TextView) contentView.findViewById(R.id.start_pager_objective_num);
        }

        public void bind(CoursePagerBean data, int position) {
            nameView.setText(data.getTestPaperName());
            // Counts go through String.valueOf because setText with an int would be read as a
            // string resource id.
            subjectiveView.setText(String.valueOf(data.getSubjectiveItemNum()));
            objectiveView.setText(String.valueOf(data.getObjectiveItemNum()));
            // The handler is attached only if a listener exists at bind time, so
            // setItemClickListener must be called before rows bind; a recycled holder keeps any
            // handler from an earlier binding.
            if (listener != null) {
                container.setOnClickListener(new CoursePagerClickListener(this, data));
            }
        }
    }
}
