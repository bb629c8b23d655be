/*
 * Shows a sectioned single-choice list in which header rows carry a title and class rows carry
 * grade, subject and class identifiers with a checkbox. The adapter holds its own list, passed
 * through ListCopier. SingleSelectClickListener clears every item's selection, toggles the tapped
 * one and rebinds all rows. getSelectedParams turns the first selected item into string
 * parameters. The type field drives the layout: -1 marks a class row and any other value a header.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivan.tools.util.ListCopier;
import com.fenvolio.pclass.R;

import java.util.HashMap;
import java.util.List;

public class GradeSubjectAdapter extends RecyclerView.Adapter<GradeSubjectAdapter.GradeBaseHolder> {

    /**
     * List entry where type -1 marks a selectable class row and any other value a section header;
     * only the fields set by the matching constructor are meaningful.
     */
    public static class GradeSubjectItem{
        public boolean selected;

        int type;

        String title;

        int subjectId;
        int gradeId;
        String classIdsStr;
        String className;

        public GradeSubjectItem(int subjectId,int gradeId,String classIds,String className){
            // -1 is the class-row marker checked by getItemViewType and by the divider logic in
            // ClassItemHolder.
            this.type = -1;
            this.subjectId = subjectId;
            this.gradeId = gradeId;
            this.classIdsStr = classIds;
            this.className = className;
        }

        public GradeSubjectItem(int type,String title){
            this.type =type;
            this.title = title;
        }
    }

    List<GradeSubjectItem> items;
    private Context context;

    public class GradeBaseHolder extends RecyclerView.ViewHolder{

        public GradeBaseHolder(View itemView) {
            super(itemView);
        }

        public void bind(GradeSubjectItem item,int position){

        }
    }

    public class ClassItemHolder extends GradeBaseHolder{
        // owning adapter, read by SingleSelectClickListener
        final GradeSubjectAdapter adapter = GradeSubjectAdapter.this;
        TextView nameView;
        View rowView;
        View dividerView;
        CheckBox checkBox;
        ClassItemHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.grade_subject_item);
            dividerView  = itemView.findViewById(R.id.class_item_divider);
            nameView = (TextView)itemView.findViewById(R.id.grade_subject_class_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.objective_question_item_select_box);

        }

        @Override
        public void bind(GradeSubjectItem item, int position) {
            nameView.setText(item.className);
            checkBox.setChecked(item.selected);
            if (item.selected){
                nameView.setTextColor(context.getResources().getColor(R.color.top_bar_color_w));
            }else{
                nameView.setTextColor(context.getResources().getColor(R.color.normal_text_color));
            }
            // The divider is shown only when a next row exists and is a header, so it appears
            // under the last class of a section. Example: with [H, C, C, H], the class at index 2
            // shows it and the class at index 1 hides it.
            if ((position + 1) < getItemCount() && items.get(position + 1).type != -1){
                dividerView.setVisibility(View.VISIBLE);
            }else{
                dividerView.setVisibility(View.GONE);
            }

            // A new listener is made on every bind, so a recycled holder gets one tied to its
            // current item.
            rowView.setOnClickListener(new SingleSelectClickListener(ClassItemHolder.this, item));
        }


    }

    public class HeaderHolder extends GradeBaseHolder{

        TextView titleView;
        HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.grade_subject_name);
        }

        @Override
        public void bind(GradeSubjectItem item, int position) {
            titleView.setText(item.title);
        }

    }

    public GradeSubjectAdapter(Context context,List<GradeSubjectItem> items){
        this.items = new ListCopier<GradeSubjectItem>().copyList(items);
        this.context = context;
    }

    /**
     * Returns the parameters of the first selected item, or null when none is selected; ids become
     * decimal strings, so gradeId 3 becomes "3".
     */
    public HashMap<String,String> getSelectedParams(){
        for (GradeSubjectItem item : items){
            if (item.selected){
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("gradeId",item.gradeId+"");
                params.put("subjectId",item.subjectId+"");
                params.put("classIdsStr",item.classIdsStr);
                params.put("name",item.className);
                return params;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(GradeBaseHolder holder, int position) {
        holder.bind(items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Class rows (type -1) map to view type 1 and all others to 0; onCreateViewHolder uses
        // this to pick the class or header layout.
        return items.get(position).type == -1 ? 1 : 0;
    }

    @Override
    public GradeBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_grade_subject_header,parent,false));
        }else {
            return new ClassItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grade_subject_class,parent,false));
        }
    }

}
