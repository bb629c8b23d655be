/*
 * Shows classroom users under group headers and keeps each user's checked flag in step with a list
 * of users through syncUsers. syncUsers moves each matched user to just after its group's header,
 * ahead of unmatched users, and marks flipped rows dirty. It then swaps rows position by position,
 * using isSameAs to find the rows that need a redraw. Taps on checked users go to the callback
 * through UserClickListener. Select mode only toggles a select icon on each user row.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.obvivan.tools.util.ListCopier;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.db.bean.GroupBean;
import com.fenvolio.pclass.old.db.bean.UserBean;
import com.fenvolio.pclass.old.redis.newbeans.SampleUser;

import java.util.ArrayList;
import java.util.List;

public class SelectableUserAdapter extends RecyclerView.Adapter<SelectableUserAdapter.ItemHolder> {

    /**
     * Row model for either a group header (isGroup, groupName) or a user; dirty flags a row whose
     * checked state was just flipped by syncUsers.
     */
    public static class UserItem{
        
        public boolean isGroup;
        public boolean checked;
        public String groupName;
        public String userId;
        public String userName;
        public String userPhoto;
        public int showScore;
        public long lastScoreTime;

        /**
         * Set by syncUsers when checked flips; read and cleared by isSameAs.
         */
        public boolean dirty;


        /**
         * Decides whether a row can stay as it is. A dirty row reports a difference once and
         * clears its flag, so a later call on the same object can return true. Groups compare by
         * groupName, with two nulls counting as equal; users compare only checked and userId, so a
         * change to name or photo alone is not seen.
         */
        public boolean isSameAs(UserItem o) {
            if (o == null) {
                return false;
            }
            if (dirty){
                dirty = false;
                return false;
            }
            if (isGroup != o.isGroup) {
                return false;
            }
            if (isGroup){
                if (groupName == null){
                    if (o.groupName != null){
                        return false;
                    }
                }else if (!groupName.equals(o.groupName)){
                    return false;
                }
            }else{
                if (checked != o.checked){
                    return false;
                }
                if (!userId.equals(o.userId)) {
                    return false;
                }
            }

            return true;
        }

        /**
         * A group with no name; GroupHeaderHolder hides its container, giving an invisible header.
         */
        public UserItem() {
            isGroup = true;
            groupName = null;
        }

        public UserItem(GroupBean group) {
            isGroup = true;
            groupName = group.getGroupName();
        }

        public UserItem(UserBean user, boolean checked) {
            isGroup = false;
            this.checked = checked;
            this.userId = user.getJid();
            this.userName = user.getUserName();
            this.userPhoto = user.getUserPhoto();
            this.showScore = user.getShowScore();
            this.lastScoreTime = user.getLastScoreTime();
        }

        public UserItem(UserBean user) {
            isGroup = false;
            checked = false;
            this.userId = user.getJid();
            this.userName = user.getUserName();
            this.userPhoto = user.getUserPhoto();
            this.showScore = user.getShowScore();
            this.lastScoreTime = user.getLastScoreTime();
        }

    }

    private List<UserItem> items;
    private boolean selectMode = false;
    private Context context;
    /**
     * Read by UserClickListener through the holder's adapter field.
     */
    ValueCallback<UserItem> clickListener;

    private boolean checkable = false;

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        public void bind(UserItem item, int position) {
        }

    }
    
    public class GroupHeaderHolder extends ItemHolder{

        View groupContainer;
        TextView groupNameView;
        
        public GroupHeaderHolder(View itemView) {
            super(itemView);
            groupContainer = itemView.findViewById(R.id.user_group_container);
            groupNameView = (TextView)itemView.findViewById(R.id.user_group_name);
        }

        @Override
        public void bind(UserItem item, int position) {
            // A null name hides the header's container entirely, which is the case for rows made
            // by the no-argument constructor.
            if (item.groupName == null){
                groupContainer.setVisibility(View.GONE);
            }else{
                groupContainer.setVisibility(View.VISIBLE);
                groupNameView.setText(item.groupName);
            }
        }


    }

    public class UserHolder extends ItemHolder{

        public TextView nameView;
        public ImageView avatarView;
        public ImageView selectIcon;
        public ImageView checkIcon;

        // owning adapter, read by UserClickListener
        final SelectableUserAdapter adapter = SelectableUserAdapter.this;
        View rowView;
        UserItem item;

        public UserHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.user_container);
            nameView = (TextView)itemView.findViewById(R.id.user_name);
            avatarView = (ImageView)itemView.findViewById(R.id.user_photo);
            checkIcon = (ImageView)itemView.findViewById(R.id.user_check_icon);
            selectIcon = (ImageView)itemView.findViewById(R.id.user_select_icon);
        }

        @Override
        public void bind(UserItem item, int position) {
            this.item = item;
            rowView.setOnClickListener(new UserClickListener(this, item));
            nameView.setText(item.userName);


            // Glide loads the photo into the avatar, center-cropped, with the default user picture
            // on error.
            DrawableTypeRequest<String> request = Glide.with(context).load(item.userPhoto);
            request.centerCrop();
            request.error(R.drawable.default_user_photo);
            request.into(avatarView);

            // Checked users get the valid text colour and hide checkIcon; unchecked users show it.
            if (item.checked){
                checkIcon.setVisibility(View.GONE);
                nameView.setTextColor(context.getResources().getColor(R.color.normal_text_color_valid));
            }else{
                checkIcon.setVisibility(View.VISIBLE);
                nameView.setTextColor(context.getResources().getColor(R.color.user_text_color));
            }

            if (isSelectMode()){
                selectIcon.setVisibility(View.VISIBLE);
            }else{
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    public SelectableUserAdapter(Context context,List<UserItem> items){
        this.items = new ListCopier<UserItem>().copyList(items);
        this.context = context;
    }

    /**
     * Empties the list, creating one if it is null, and redraws; an existing list object is
     * cleared in place, so anyone holding it from getItems sees it empty.
     */
    public void clearItems(){
        if (items == null){
            items = new ArrayList<UserItem>();
        }else{
            items.clear();
        }
        notifyDataSetChanged();
    }

    public List<UserItem> getItems() {
        return items;
    }

    public boolean isGroupAt(int position){
        return items.get(position).isGroup;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    public boolean isSelectMode(){
        return selectMode;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws only when the mode actually changes, so repeated calls with the same value do
     * nothing.
     */
    public void setSelectMode(boolean select){
        if (select != selectMode){
            selectMode = select;
            notifyDataSetChanged();
        }
    }
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1 is the group view type from getItemViewType; 2 gets the user layout.
        if (viewType == 1) {
            return new GroupHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_classroom_user_group,parent,false));
        }else {
            return new UserHolder(LayoutInflater.from(context).inflate(R.layout.item_classroom_user,parent,false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isGroup){
            return 1;
        }else{
            return 2;
        }
    }

    /**
     * Marks users found in the argument as checked and all others as unchecked, moving found users
     * to just below their group header. The argument list is changed: each matched SampleUser is
     * removed, so it matches at most one row and the list ends up holding only users with no row.
     * Returns at once when the adapter has no rows.
     */
    public void syncUsers(List<SampleUser> users) {

        if (items == null || items.size() == 0){
            return;
        }
        List<UserItem> itemsTmp = new ArrayList<UserItem>();
        UserItem it = null;
        // Index in itemsTmp of the current group's header; it is incremented per matched user, so
        // each match goes right after the previous one.
        int position = 0;
        for (int i=0;i<items.size();i++){
            it = items.get(i);
            // itemsTmp gains one entry per pass, so its size equals i here and this header lands
            // at index i.
            if (it.isGroup){
                position = i;
            }
            SampleUser user = null;
            for (SampleUser u : users){
                // Compares against it.userId, which is null for group rows, so groups never match.
                if (u.getUserId().equals(it.userId)){
                    user = u;
                    break;
                }
            }
            if (user != null) {
                if (!it.checked){
                    it.dirty = true;
                    it.checked = true;
                }
                users.remove(user);
                // Example: items [G, A, B, C] with users holding C gives itemsTmp [G, C, A, B],
                // since C is inserted at position 1, right after G.
                position ++;
                itemsTmp.add(position,it);
            }else {
                if (it.checked) {
                    it.dirty = true;
                    it.checked = false;
                }
                itemsTmp.add(it);
            }
        }
        if (items.size() != itemsTmp.size()){
            items.clear();
            items = itemsTmp;
            notifyDataSetChanged();
        }else{
            // Rows at each index are compared; a row that moved or whose checked state flipped
            // (marked dirty above) is replaced by the reordered row and redrawn on its own.
            for (int i=0;i<items.size();i++){
                UserItem it1 = items.get(i);
                UserItem it2 = itemsTmp.get(i);
                if (!it1.isSameAs(it2)){
                    items.remove(i);
                    items.add(i, it2);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Turning checkable off also unchecks every row; turning it on only redraws.
     */
    public void setCheckable(boolean isCheckable){
        this.checkable = isCheckable;
        if (this.checkable){
            notifyDataSetChanged();
        }else{
            if (items != null && items.size() != 0){
                for (UserItem item : items){
                    item.checked = false;
                }
                notifyDataSetChanged();
            }
        }
    }
    public void setClickListener(ValueCallback<UserItem> l){
        clickListener = l;
    }

}
