/*
 * Shows members with a name, an avatar loaded through ImageLoaderHelper, and a badge for members
 * not marked as teachers. MemberItem builds each row's data from a UserBean, taking userId from
 * the bean's jid. Lists given to the constructor or setItems are run through ListCopier before
 * use.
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
import com.obvivan.tools.util.ListCopier;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.old.db.bean.UserBean;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberViewHolder> {

    private List<MemberItem> items;
    private Context context;

    public List<MemberItem> getItems() {
        return items;
    }

    public MemberListAdapter(Context context, List<MemberItem> items) {
        super();
        this.items = new ListCopier<MemberItem>().copyList(items);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_member, parent, false));
    }

    /**
     * Unlike TextListAdapter.setItems, this does not call notifyDataSetChanged, so the caller must
     * refresh the view after replacing the items.
     */
    public void setItems(List<MemberItem> items) {
        this.items = new ListCopier<MemberItem>().copyList(items);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView avatarImage;
        public ImageView badgeImage;

        /**
         * Set on each bind to the item the row currently shows.
         */
        MemberItem member;

        public MemberViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.item_member_text);
            avatarImage = (ImageView) itemView.findViewById(R.id.item_member_avatar);
            badgeImage = (ImageView) itemView.findViewById(R.id.item_member_badge);
        }

        public void bind(MemberItem member) {
            this.member = member;

            nameText.setText(member.userName);

            ImageLoaderHelper.getInstance().display(
                    member.userPhoto, avatarImage, -1, R.drawable.ic_head_normal);

            // The badge is hidden for teachers and shown for everyone else; isTeacher is fixed
            // when the MemberItem is built.
            if (member.isTeacher) {
                badgeImage.setVisibility(View.GONE);
            } else {
                badgeImage.setVisibility(View.VISIBLE);
            }
        }
    }


    public static class MemberItem {
        public String userName;
        public String userId;
        public String userPhoto;
        public boolean isTeacher;

        /**
         * bean must not be null; name and photo are stored exactly as the bean returns them, null
         * included, and passed on to the views as they are.
         */
        public MemberItem(UserBean bean, boolean isTeacher) {
            this.isTeacher = isTeacher;
            this.userId = bean.getJid();
            this.userName = bean.getUserName();
            this.userPhoto = bean.getUserPhoto();
        }
    }
}
