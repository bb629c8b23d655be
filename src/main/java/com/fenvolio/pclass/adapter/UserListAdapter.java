/*
 * Shows users as rows with an avatar and a name. It starts with an empty list; setItems stores the
 * caller's list object and redraws, while clear empties the current list without redrawing. Every
 * row uses the UserViewHolder layout, bound through the BaseUserViewHolder type.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.BaseUserViewHolder> {

    private List<UserItem> items = new ArrayList<>();
    private Context context;

    public UserListAdapter(Context context) {
        super();
        this.context = context;
    }


    @Override
    public void onBindViewHolder(BaseUserViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /**
     * Empties the list in place, which also empties a list passed earlier to setItems since that
     * same object is kept; no notify is sent.
     */
    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the caller's list object itself; it must not be null because getItemCount reads its
     * size.
     */
    public void setItems(List<UserItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public BaseUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
    }

    /**
     * Base holder with an empty bind; onCreateViewHolder always returns the UserViewHolder
     * subclass.
     */
    public class BaseUserViewHolder extends RecyclerView.ViewHolder {

        public BaseUserViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(UserItem item, int position) {

        }

    }

    public class UserViewHolder extends BaseUserViewHolder {

        private ImageView avatar;
        private TextView nameText;
        UserItem user;

        private UserViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.item_user_avatar);
            nameText = (TextView) itemView.findViewById(R.id.item_user_name);
        }


        @Override
        public void bind(UserItem item, int position) {
            this.user = item;
            nameText.setText(item.userName);
            ImageLoaderHelper.getInstance().display(
                    item.userPhoto, avatar, -1, R.drawable.ic_head_normal);
        }
    }

    public static class UserItem {
        public String userName;
        public String userId;
        public String userPhoto;
        public int selectedIndex;

        /**
         * bean must not be null; selectedIndex starts at -1 and userId is taken from the bean's
         * jid.
         */
        public UserItem(UserBean bean) {
            this.selectedIndex = -1;
            this.userId = bean.getJid();
            this.userName = bean.getUserName();
            this.userPhoto = bean.getUserPhoto();
        }
    }

}
