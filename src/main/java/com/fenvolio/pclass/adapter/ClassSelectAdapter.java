/*
 * Shows a RecyclerView list that mixes subject header rows with selectable class rows and lets the
 * user pick at most one class. Each ClassSelectItem's itemType chooses the view type in
 * getItemViewType, which createHolder turns into a SubjectViewHolder or a ClassItemViewHolder, and
 * bindViewHolder hands the item and its position to that holder's bind. The holders read the
 * adapter's classes list and context, so the row they bind and the rows after it come from the
 * same shared state. Clicks change the selected flags in place and redraw the whole list, and
 * getSelectedParams later reads the chosen class back as request parameters.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvivan.tools.util.ListUtil;
import com.fenvolio.pclass.R;

import java.util.HashMap;
import java.util.List;

public class ClassSelectAdapter extends RecyclerView.Adapter{
    /**
     * One row of the list; only class rows use subjectId, gradeId, classIdsStr and name, and only
     * header rows use subjectName.
     */
    public static class ClassSelectItem{
        // A class entry; itemType -1 distinguishes it from subject headers
        public ClassSelectItem(int subjectId, int gradeId, String classIdsStr, String name) {
            itemType = -1;
            this.subjectId = subjectId;
            this.gradeId = gradeId;
            this.classIdsStr = classIdsStr;
            this.name = name;
        }

        /**
         * Builds a header row; the caller must pass an itemType other than -1, or the row is drawn
         * as a class row with a null name.
         */
        public ClassSelectItem(int itemType, String subjectName) {
            this.itemType = itemType;
            this.subjectName = subjectName;
        }

        /**
         * Written by the click handler in ClassItemViewHolder, which leaves at most one item in
         * the list true after any click.
         */
        public boolean selected;

        int itemType;


        int subjectId;
        int gradeId;
        String classIdsStr;
        String name;

        String subjectName;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing here; each concrete holder overrides it to fill its own views.
         */
        public void bind(ClassSelectItem item, int position){}
    }
    public class SubjectViewHolder extends ItemViewHolder{
        TextView subjectTxt;
        SubjectViewHolder(View itemView) {
            super(itemView);
            subjectTxt = (TextView) itemView.findViewById(R.id.subjectTxt);
        }

        @Override
        public void bind(ClassSelectItem item, int position) {
            subjectTxt.setText(item.subjectName);
        }
    }

    public class ClassItemViewHolder extends ItemViewHolder{
        View baseView;
        View lineView;
        TextView classNameTxt;
        CheckBox checkBox;
        ClassItemViewHolder(View itemView) {
            super(itemView);
            baseView = itemView.findViewById(R.id.baseView);
            lineView = itemView.findViewById(R.id.lineView);
            classNameTxt = (TextView) itemView.findViewById(R.id.classNameTxt);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
        @Override
        public void bind(final ClassSelectItem item, int position) {
            classNameTxt.setText(item.name);
            checkBox.setChecked(item.selected);
            if(item.selected) {
                classNameTxt.setTextColor(context.getResources().getColor(R.color.f1));
            }else{
                classNameTxt.setTextColor(context.getResources().getColor(R.color.f15));
            }

            // The divider shows only when the next row is a header; for rows [header, A, B,
            // header, C], A hides it, B shows it, and C hides it because it is the last row.
            if(position + 1 < getItemCount() && classes.get(position + 1).itemType != -1){
                lineView.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
            }

            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is taken before the loop clears every flag, so tapping the
                    // selected class clears the selection instead of selecting it again.
                    boolean isSelect = !item.selected;
                    for(ClassSelectItem i : classes) {
                        i.selected = false;
                    }
                    item.selected = isSelect;
                    // A full refresh is needed because the previously selected row, wherever it
                    // is, must redraw its checkbox and text colour.
                    notifyDataSetChanged();
                }
            });
        }
    }



    private List<ClassSelectItem> classes;

    private Context context;

    public ClassSelectAdapter(Context context, List<ClassSelectItem> classes) {
        this.classes = new ListUtil<ClassSelectItem>().copyList(classes);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Class rows map to view type 1 and every other itemType maps to 0, which createHolder
        // turns into a header holder.
        if(classes.get(position).itemType == -1){
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType){
        ItemViewHolder item = null;
        if(viewType == 0){
            item = new SubjectViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_class_tag, parent, false));
        }else{
            item = new ClassItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_class_content, parent, false));
        }
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public void bindViewHolder(ItemViewHolder holder, int position){
        ClassSelectItem item = classes.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    /**
     * Returns gradeId, subjectId, classIdsStr and name of the first selected item as strings, or
     * null when nothing is selected.
     */
    public HashMap<String, String> getSelectedParams(){
        HashMap<String, String> trs = null;
        for(ClassSelectItem item : classes){
            if(item.selected){
                trs = new HashMap<String, String>();
                trs.put("gradeId", String.valueOf(item.gradeId));
                trs.put("subjectId", String.valueOf(item.subjectId));
                trs.put("classIdsStr", item.classIdsStr);
                trs.put("name", item.name);
                break;
            }
        }
        return trs;
    }
}
