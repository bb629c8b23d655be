/*
 * Shows a grid of teachers built from class info and lets the user pick one by tapping. Each
 * TeacherItem copies the class id and the teacher's id, name and photo from a PclassInfo, and
 * keeps its own selected flag. A tap goes through selectItem, which clears every flag, sets the
 * tapped one, notifies the listener and redraws the list; getSelectedItem reads the choice back.
 * addPclasses appends only classes whose id is not listed yet, and clear empties the list.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.image.loader.ImageLoader;
import com.obvivan.tools.util.ListUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.callback.Callback;
import com.fenvolio.pclass.redis.bean3.PclassInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter {


    public static class TeacherItem {
        public String pclassId;
        public String tchId;
        public String tchName;
        public String tchPhoto;

        /**
         * Starts false; selectItem is the only method in this adapter that sets it to true.
         */
        boolean selected;

        public TeacherItem(PclassInfo pclassInfo) {
            this.pclassId = pclassInfo.getPclassId();
            this.tchId = pclassInfo.getTchId();
            this.tchName = pclassInfo.getTchName();
            this.tchPhoto = pclassInfo.getTchPhoto();
        }
    }

    private List<TeacherItem> items;

    private Context context;

    public TeacherAdapter(Context context, List<TeacherItem> items) {
        this.items = new ListUtil<TeacherItem>().copyList(items);
        this.context = context;
    }

    public TeacherHolder createHolder(ViewGroup viewGroup, int type) {
        return new TeacherHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_gird_teacher, viewGroup, false));
    }

    /**
     * Binds straight into the holder's fields. The click listener is replaced on each bind, so a
     * recycled cell selects its current position.
     */
    public void bindHolder(TeacherHolder teacherHolder, final int position) {
        TeacherItem item = items.get(position);
        teacherHolder.nameText.setText(item.tchName);
        ImageLoader.getInstance().displayImage(item.tchPhoto, teacherHolder.photo,
                -1, R.drawable.login_icon_default_avatar);

        teacherHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });

        // Both branches set the name color and the border, so a recycled cell never keeps the look
        // of a previously selected teacher.
        if (item.selected) {
            teacherHolder.nameText.setTextColor(context.getResources().getColor(R.color.f1));
            teacherHolder.borderImage.setImageResource(R.color.c1);
        } else {
            teacherHolder.nameText.setTextColor(context.getResources().getColor(R.color.f3));
            teacherHolder.borderImage.setImageResource(R.color.white);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TeacherHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clearing every flag first keeps at most one item selected. The listener receives null, so it
     * must call getSelectedItem to learn which teacher was chosen. index must lie inside the list.
     */
    public void selectItem(int index) {
        for (TeacherItem item : items) {
            item.selected = false;
        }
        items.get(index).selected = true;

        if (listener != null) listener.onResult(null);

        notifyDataSetChanged();


    }

    /**
     * Checks each class against the items listed at that moment, so duplicates inside pclasses are
     * dropped too. For example, with {a} already listed, an input of {a, b, b} adds a single b.
     */
    public void addPclasses(ArrayList<PclassInfo> pclasses) {
        ArrayList<TeacherItem> teachers = new ArrayList<TeacherItem>();
        for (PclassInfo pclass : pclasses) {
            // only add classes that are not listed yet
            boolean found = false;
            for (TeacherItem item : items) {
                // Compared with equals, so the pclassId of every listed item must be non-null.
                if (item.pclassId.equals(pclass.getPclassId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                items.add(new TeacherItem(pclass));
            }
        }
        items.addAll(teachers);
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected item, or null before any selection or after clear.
     */
    public TeacherItem getSelectedItem() {
        for (TeacherItem item : items) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    public class TeacherHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView borderImage;
        TextView nameText;

        View button;

        public TeacherHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.ligt_img_photo);
            borderImage = (ImageView) itemView.findViewById(R.id.ligt_img_br);
            nameText = (TextView) itemView.findViewById(R.id.ligt_txt_name);
            button = itemView.findViewById(R.id.ligt_btn);
        }
    }

    private Callback listener;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void clear() {
        // A new empty list, so earlier items and the selection are gone and getSelectedItem
        // returns null until the next selectItem.
        items = new ArrayList<TeacherItem>();
        notifyDataSetChanged();
    }
}
