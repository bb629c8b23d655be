/*
 * Shows a RecyclerView list of users, each with a name, an avatar image and an offline marker.
 * UserItem takes the jid, name and photo from a UserBean plus an online flag. createHolder
 * inflates one row layout, and bindViewHolder passes the item at each position to
 * UserViewHolder.bind. setUsers swaps the held list.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.ListUtil;
import com.obvivan.tools.image.loader.ImageLoaderUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.db.bean.UserBean;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter{
    public static class UserItem{
        /**
         * Reads the bean's values once, so later reassignments on the bean do not reach this row.
         */
        public UserItem(UserBean user, boolean online) {
            this.online = online;
            this.jid = user.getJid();
            this.userName = user.getUserName();
            this.photo = user.getUserPhoto();
        }

        public boolean online;
        public String jid;
        public String userName;
        public String photo;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder{
        public TextView nameTxt;
        public ImageView avatarImg;
        public ImageView offlineImg;

        UserItem user;
        public UserViewHolder(View itemView) {
            super(itemView);

            this.nameTxt = (TextView) itemView.findViewById(R.id.lixu_txt_user_name);
            this.avatarImg = (ImageView) itemView.findViewById(R.id.lixu_img_user_photo);
            this.offlineImg = (ImageView) itemView.findViewById(R.id.lixu_img_user_offline);
        }

        public void bind(UserItem user){
            this.user = user;

            nameTxt.setText(user.userName);
            // Loads the photo into the avatar through the shared ImageLoaderUtil, passing
            // R.drawable.login_icon_default_avatar as the default avatar image.
            ImageLoaderUtil.getInstance().loadImage(user.photo, avatarImg, -1, R.drawable.login_icon_default_avatar);
            // The offline marker is hidden for online users and shown for everyone else.
            if(user.online){
                offlineImg.setVisibility(View.GONE);

            }else{
                offlineImg.setVisibility(View.VISIBLE);
            }
        }
    }

    private List<UserItem> users;
    private Context context;
    public UserAdapter(Context context, List<UserItem> users) {
        this.users = new ListUtil<UserItem>().copyList(users);
        this.context = context;
    }

    public List<UserItem> getUsers(){
        return users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_x_user2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((UserViewHolder) holder, position);
    }

    public void bindViewHolder(UserViewHolder holder, int position){
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    /**
     * Replaces the held list without notifying the RecyclerView, so the rows change only after a
     * notify call or the next rebind.
     */
    public void setUsers(List<UserItem> users) {
        this.users = new ListUtil<UserItem>().copyList(users);
    }

}
