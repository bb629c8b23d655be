/*
 * Shows groups and their users as one flat list, in which a group row is followed by its users up
 * to the next group. Each SelectItem holds its own checked flag. Group rows use
 * CheckItemClickListener to cascade a toggle down to their users, and user rows use
 * UserCheckClickListener. clearSelection and selectAll set every flag at once and redraw. getItems
 * returns the adapter's own list.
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
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.UserBean;

import java.util.List;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.SelectBaseHolder> {

    /**
     * Row model in which isGroup decides which constructor's fields are set: groupName for groups,
     * userId and userName for users.
     */
    public static class SelectItem{

        public boolean isGroup;
        public boolean checked = false;
        private String groupName;
        public String userId;
        public String userName;

        public SelectItem(GroupBean group){
            isGroup = true;
            groupName = group.getGroupName();
        }

        public SelectItem(UserBean user){
            isGroup = false;
            this.userId = user.getJid();
            this.userName = user.getUserName();
        }

    }

    /**
     * Package-private so CheckItemClickListener can walk the rows after a group and update them in
     * place.
     */
    List<SelectItem> items;
    private Context context;


    public class SelectBaseHolder extends RecyclerView.ViewHolder{

        public SelectBaseHolder(View itemView) {
            super(itemView);
        }

        public void bind(SelectItem item, int position) {
        }

    }

    public class CheckableGroupHolder extends SelectBaseHolder{

        // owning adapter, read by CheckItemClickListener
        final MultiSelectAdapter adapter = MultiSelectAdapter.this;
        TextView groupNameView;
        View rowView;
        CheckBox checkBox;
        private CheckableGroupHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.user_group_container);
            groupNameView = (TextView)itemView.findViewById(R.id.group_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.objective_question_item_select_box);
        }

        @Override
        public void bind(SelectItem item, int position) {
            groupNameView.setText(item.groupName);
            checkBox.setChecked(item.checked);
            // The position is captured so the listener knows where the group's user rows begin; it
            // is refreshed on every bind, because notifyDataSetChanged rebinds all rows.
            rowView.setOnClickListener(new CheckItemClickListener(CheckableGroupHolder.this, item, position));
        }
    }

    public class SelectUserHolder extends SelectBaseHolder{

        /**
         * Reference to the owning adapter, reachable from anything that holds this holder.
         */
        final MultiSelectAdapter adapter = MultiSelectAdapter.this;

        private TextView nameView;
        private View rowView;
        View uncheckedIcon;
        View checkedIcon;
        SelectItem item;

        private SelectUserHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.select_user_container);
            nameView = (TextView)itemView.findViewById(R.id.select_user_name);
            uncheckedIcon = itemView.findViewById(R.id.select_user_unchecked_icon);
            checkedIcon = itemView.findViewById(R.id.select_user_checked_icon);
        }

        @Override
        public void bind(SelectItem item, int position) {
            this.item = item;
            nameView.setText(item.userName);
            // The name colour and which of the two icons is visible all follow the checked flag,
            // so exactly one icon shows per row.
            nameView.setTextColor(context.getResources().getColor(item.checked ? R.color.top_bar_color : R.color.normal_text_color));
            uncheckedIcon.setVisibility(item.checked ? View.GONE : View.VISIBLE);
            checkedIcon.setVisibility(item.checked ? View.VISIBLE : View.GONE);
            rowView.setOnClickListener(new UserCheckClickListener(SelectUserHolder.this, item, position));
        }
    }

    public MultiSelectAdapter(Context context, List<SelectItem> items) {
        super();
        this.items = new ListCopier<SelectItem>().copyList(items);
        this.context = context;
    }

    /**
     * Unchecks every row, group rows included, then rebinds all views.
     */
    public void clearSelection(){
        for (int i=0;i<items.size();i++){
            items.get(i).checked = false;
        }
        notifyDataSetChanged();
    }

    public void selectAll(){
        for (int i=0;i<items.size();i++){
            items.get(i).checked = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so a caller's changes affect the adapter's data.
     */
    public List<SelectItem> getItems() {
        return items;
    }

    public boolean isGroupAt(int position){
        return items.get(position).isGroup;
    }

    @Override
    public void onBindViewHolder(SelectBaseHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SelectBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType for group rows; any other value gets the user
        // layout.
        if (viewType == 1) {
            return new CheckableGroupHolder(LayoutInflater.from(context).inflate(R.layout.item_selectable_user_group,parent,false));
        }else {
            return new SelectUserHolder(LayoutInflater.from(context).inflate(R.layout.item_selectable_user, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Groups map to 1 and users to 2; these values must agree with the check in
        // onCreateViewHolder.
        if (items.get(position).isGroup){
            return 1;
        }else{
            return 2;
        }
    }

}
