/*
 * Shows a flat RecyclerView list of id and name pairs where tapping a row marks it as the single
 * choice. Each row's click calls select, which clears all flags, marks the tapped item, reports it
 * through the optional Callback and redraws every row. Each bind then shows or hides the check
 * view from the item's selected flag. getItems exposes the held list, so callers can read the
 * current choice from the flags.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.ListUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;

import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter{
    /**
     * A non-static inner class, so each instance needs an enclosing adapter and is built as
     * adapter.new ChoiceItem(id, name).
     */
    public class ChoiceItem{
        public ChoiceItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String id;
        public String name;
        boolean selected;
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder{
        View baseView;
        View checkView;
        View lineView;
        TextView nameTxt;

        public ChoiceViewHolder(View view) {
            super(view);
            this.baseView = view.findViewById(R.id.lilc2_base_view);
            this.checkView = view.findViewById(R.id.lilc2_img_choice);
            this.lineView = view.findViewById(R.id.lilc2_line);
            this.nameTxt = view.findViewById(R.id.lilc2_txt_class);
        }

        public void bind(ChoiceItem item, final int position){
            // The line view appears only under the last row; every other row hides it.
            if(position == getItemCount() - 1){
                lineView.setVisibility(View.VISIBLE);
            }else{
                lineView.setVisibility(View.GONE);
            }
            nameTxt.setText(item.name);
            // The listener keeps the position from this bind, which stays current because select
            // redraws every row.
            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            if(item.selected){
                checkView.setVisibility(View.VISIBLE);
            }else{
                checkView.setVisibility(View.GONE);
            }
        }
    }

    private List<ChoiceItem> items;
    private Context context;

    private Callback<ChoiceItem> listener;

    public SingleChoiceAdapter(Context context, List<ChoiceItem> items) {
        this.items = new ListUtil<ChoiceItem>().copyList(items);
        this.context = context;
    }

    public SingleChoiceAdapter() {}

    /**
     * Returns the list the adapter reads and writes, so changes to it or to its items show up on
     * the next refresh.
     */
    public List<ChoiceItem> getItems(){
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChoiceViewHolder createHolder(ViewGroup parent, int viewType){
        return new ChoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_list_class_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ChoiceViewHolder) holder, position);
    }

    public void bindViewHolder(ChoiceViewHolder holder, int position){
        ChoiceItem item = items.get(position);
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Unlike a toggle, tapping the already chosen row keeps it chosen and still calls the listener
     * again. An out-of-range position throws from items.get only after all flags have been
     * cleared.
     */
    public void select(int position){
        for(ChoiceItem i : items){
            i.selected = false;
        }

        ChoiceItem item = items.get(position);
        item.selected = true;
        if(listener != null) {
            listener.onResult(item);
        }
        notifyDataSetChanged();
    }

    public void setListener(Callback<ChoiceItem> listener) {
        this.listener = listener;
    }

}
