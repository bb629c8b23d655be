/*
 * RecyclerView adapter that shows one row per UserBean, with the user's name and a center-cropped
 * avatar loaded by Glide. Every row uses the same inflated layout. onBindViewHolder passes the
 * adapter's context and the bean at that position to UserViewHolder.bind.
 */
package com.fenvolio.pclass.user.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.UserBean;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 用户列表适配器
 */
public final class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    private final Context context;
    /**
     * Kept as the caller's list, so size and rows follow its later changes once the adapter is
     * notified.
     */
    private final ArrayList<UserBean> dataList;

    public UserListAdapter(@NotNull Context context, @NotNull ArrayList<UserBean> dataList) {

        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NotNull UserViewHolder holder, int position) {

        holder.bind(context, dataList.get(position));
    }

    @NotNull
    @Override
    public UserViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies layout params.
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_adapter_paper_unsubmit, parent, false));
    }

    public static final class UserViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final ImageView photoView;

        public UserViewHolder(@NotNull View view) {
            super(view);

            this.photoView = view.findViewById(R.id.photoView);
            this.nameView = view.findViewById(R.id.nameTxt);
        }

        public final void bind(@NotNull Context context, @NotNull UserBean userBean) {

            nameView.setText(userBean.getUserName());
            // The request is configured step by step before into starts it; the default avatar
            // shows as a placeholder until the photo arrives.
            DrawableTypeRequest<String> request = Glide.with(context).load(userBean.getUserPhoto());
            request.centerCrop();
            request.placeholder(R.drawable.login_icon_default_avatar);
            request.into(photoView);
        }
    }
}
