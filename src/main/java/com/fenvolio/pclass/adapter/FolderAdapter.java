/*
 * Lists folders by course name and record count, and routes row taps through FolderClickListener,
 * which reads the package-visible listener, multiChoice and clickEnabled fields. In multi-choice
 * mode taps toggle each folder's isChoice flag and report through the listener whether any folder
 * is chosen. Otherwise a throttled tap hands the folder to the listener. deleteSelected removes
 * the chosen folders from the list and hands them to DeleteFoldersThread to delete their record
 * files.
 */
package com.fenvolio.pclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.BooleanCallback;
import com.fenvolio.pclass.old.db.bean.FolderBean;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    BooleanCallback<FolderBean> listener;

    private List<FolderBean> folders = new ArrayList<>();

    /**
     * Switched by setMultiChoice, which also clears every choice.
     */
    boolean multiChoice = false;

    /**
     * Cleared by a tap outside multi-choice mode and set again by ClickUnlockRunnable a second
     * later.
     */
    boolean clickEnabled = true;

    private Context context;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Tells FolderClickListener whether at least one folder is still chosen after a toggle.
     */
    final boolean hasChecked() {
        for (FolderBean folder : folders) {
            if (folder.isChoice)
                return true;
        }
        return false;
    }

    // Removes the chosen folders, deletes their files in the background and returns their 1-based positions.
    public List<Integer> deleteSelected() {
        List<Integer> deletedPositions = new ArrayList<>();
        // A separate list, so the background thread does not walk the adapter's list while it is
        // being changed below.
        List toDeleteFolders = new ArrayList();
        int firstDeletedIndex = -1;
        for (int i = 0; i < folders.size(); i++) {
            FolderBean itemBean = folders.get(i);
            if (itemBean.isChoice) {
                toDeleteFolders.add(itemBean);
                deletedPositions.add(i + 1);
                if (firstDeletedIndex == -1)
                    firstDeletedIndex = i;
            }
        }
        if (toDeleteFolders.size() != 0)
            new DeleteFoldersThread(this, toDeleteFolders).start();
        // Removing from the end keeps earlier indexes valid: with folders chosen at indexes 1 and
        // 3, positions [2, 4] remove index 3 first, then index 1.
        for (int i = deletedPositions.size() - 1; i >= 0; i--) {
            folders.remove(deletedPositions.get(i) - 1);
            notifyItemRemoved(deletedPositions.get(i) - 1);
        }
        // Rows from the first removed index have shifted, so they are rebound to give their click
        // listeners the new positions.
        for (int i = firstDeletedIndex; i < folders.size(); i++) {
            notifyItemChanged(i);
        }
        return deletedPositions;
    }

    public List<String> getSelectedCourseIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            FolderBean itemBean = folders.get(i);
            if (itemBean.isChoice) {
                ids.add(itemBean.getCourseId());
            }
        }
        return ids;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FolderBean> getFolders() {
        return folders;
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        holder.bind(folders.get(position), position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Keeps the given list object itself; deleteSelected and setMultiChoice then change that list.
     */
    public void setFolders(List<FolderBean> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate
                (R.layout.item_folder, parent, false));
    }

    public void setListener(BooleanCallback<FolderBean> listener) {
        this.listener = listener;
    }

    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).isChoice = false;
            notifyItemChanged(i);
        }
    }

    public class FolderHolder extends RecyclerView.ViewHolder {

        final FolderAdapter adapter = FolderAdapter.this;
        View rowView;
        View checkMark;
        TextView nameText;
        TextView countText;

        public FolderHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.folder_row);
            checkMark = itemView.findViewById(R.id.check);
            nameText = (TextView) itemView.findViewById(R.id.courseName);
            countText = (TextView) itemView.findViewById(R.id.record_count);
        }

        public void bind(FolderBean folderBean, int position) {

            rowView.setOnClickListener(new FolderClickListener(this, folderBean, position));
            nameText.setText(folderBean.getCourseName());
            // A folder with no record list shows 0.
            countText.setText(folderBean.getRecordBeens() != null ? "" + folderBean.getRecordBeens().size() : "0");
            checkMark.setVisibility(folderBean.isChoice ? View.VISIBLE : View.GONE);
        }
    }
}
