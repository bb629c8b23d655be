/*
 * Lists classes as rows of teacher name and photo and keeps at most one row selected. A tap
 * reaches selectItem through PclassSelectClickListener, which clears every flag, marks the tapped
 * row, signals the listener and redraws. addPclassInfos merges new class info without repeating a
 * pclassId, clear empties the list, and getSelectedItem reads the current choice.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.tools.util.ListCopier;
import com.obvivan.tools.image.load.ImageLoaderHelper;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.ValueCallback;
import com.fenvolio.pclass.old.redis.bean3.PclassInfo;

import java.util.ArrayList;
import java.util.List;

public class PclassAdapter extends RecyclerView.Adapter<PclassAdapter.PclassHolder> {
    private Context context;
    private List<PclassItem> items;
    /**
     * The wildcard type means onValue can only be given null, so the call is a bare signal and the
     * choice must be read back with getSelectedItem.
     */
    private ValueCallback<?> listener;

    @Override
    public void onBindViewHolder(PclassHolder holder, int position) {
        PclassItem item = items.get(position);
        holder.nameView.setText(item.tchName);
        ImageLoaderHelper.getInstance().display(item.tchPhoto, holder.teacherPhoto, -1, R.drawable.common_icon_default_head_small);
        // The position is captured at bind time. selectItem redraws the whole list, so every row
        // is rebound with its current index.
        holder.container.setOnClickListener(new PclassSelectClickListener(this, position));
        if (item.selected) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.primary));
            holder.checkIcon.setImageResource(R.color.primary_selected);
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.primary_text));
            holder.checkIcon.setImageResource(R.color.secondary_unselected);
        }
    }

    public void clear() {
        // After this, getSelectedItem returns null until a row is selected again.
        items = new ArrayList<PclassItem>();
        notifyDataSetChanged();
    }

    public static class PclassItem {
        public String pclassId, tchId, tchName, tchPhoto;
        /**
         * Package-visible so the adapter can set it; new items start unselected.
         */
        boolean selected;

        public PclassItem(PclassInfo info) {
            this.pclassId = info.getPclassId();
            this.tchId = info.getTchId();
            this.tchName = info.getTchName();
            this.tchPhoto = info.getTchPhoto();
        }
    }

    /**
     * Returns the first selected item, or null when nothing is selected or the list is empty.
     */
    public PclassItem getSelectedItem() {
        for (PclassItem item : items) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * position must be a valid index; otherwise List.get throws after every flag has already been
     * cleared.
     */
    public void selectItem(int position) {
        for (PclassItem item : items) {
            item.selected = false;
        }
        items.get(position).selected = true;
        if (listener != null) {
            listener.onValue(null);
        }
        notifyDataSetChanged();
    }

    public class PclassHolder extends RecyclerView.ViewHolder {
        ImageView teacherPhoto, checkIcon;
        TextView nameView;
        View container;

        public PclassHolder(View contentView) {
            super(contentView);
            teacherPhoto = (ImageView) contentView.findViewById(R.id.tch_photo);
            checkIcon = (ImageView) contentView.findViewById(R.id.check_icon);
            nameView = (TextView) contentView.findViewById(R.id.tch_name);
            container = contentView.findViewById(R.id.select_pclass_cell_container);
        }
    }

    @Override
    public PclassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PclassHolder(LayoutInflater.from(context).inflate(R.layout.cell_select_pclass, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PclassAdapter(Context context, List<PclassItem> originalData) {
        this.items = new ListCopier<PclassItem>().copyList(originalData);
        this.context = context;
    }

    /**
     * Each info is skipped when an item with the same pclassId is already present. Items are
     * appended to the list right away, so duplicates within infos are dropped too. Existing items
     * need a non-null pclassId for the equals call.
     */
    public void addPclassInfos(ArrayList<PclassInfo> infos) {
        boolean addable;
        ArrayList<PclassItem> newItems = new ArrayList<PclassItem>();
        for (PclassInfo info : infos) {
            addable = true;
            for (PclassItem item : items) {
                if (item.pclassId.equals(info.getPclassId())) {
                    addable = false;
                    break;
                }
            }
            if (addable) {
                items.add(new PclassItem(info));
            }
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setSelectListener(ValueCallback<?> listener) {
        this.listener = listener;
    }
}
