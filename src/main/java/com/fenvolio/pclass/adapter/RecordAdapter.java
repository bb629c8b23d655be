/*
 * Shows records in a grid whose row controls depend on each record's state, and supports
 * multi-select through each record's isChoice flag. The adapter holds the list returned by
 * ListCopier.copyList rather than the caller's list. Row taps go through four listener classes to
 * RecordListener, and selection changes report hasSelection through onBoolean. removeSelected
 * drops the chosen rows and passes them to DeleteFilesThread, and onUploadProgress updates one
 * record's progress by id.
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
import com.obvivan.tools.view.CircleProgressView;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.listener.BooleanCallback;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.upload.result.IntPair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    private List<RecordBean> records;
    private Context context;
    /**
     * When true, a row tap toggles that record's isChoice instead of passing the record to
     * onValue.
     */
    boolean selectionMode = false;

    RecordListener<RecordBean> listener;

    public RecordAdapter(Context context, List<RecordBean> records) {
        this.records = new ListCopier<RecordBean>().copyList(records);
        this.context = context;
    }

    /**
     * True if any record is chosen. It is false for an empty list.
     */
    final boolean hasSelection() {
        for (RecordBean record : records) {
            if (record.isChoice) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks every record chosen. The listener receives true unless the list is empty.
     */
    public void selectAll() {
        for (RecordBean record : this.records) {
            record.isChoice = true;
        }
        notifyDataSetChanged();

        if (listener != null) {
            listener.onBoolean(hasSelection());
        }
    }

    /**
     * Returns the 1-based positions of the chosen rows in ascending order, not their record ids.
     * For example, with rows 0 and 2 of 4 chosen it returns [1, 3], then removes index 2 before
     * index 0 so the earlier index stays valid. Rows from the first removed index onward are then
     * rebound, so the positions held by their click listeners are refreshed.
     */
    public List<Integer> removeSelected() {
        List<Integer> selectedIds = new ArrayList<>();
        List<RecordBean> selected = new ArrayList<>();

        int firstChoice = -1;
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (record.isChoice) {
                selectedIds.add(i + 1);
                selected.add(record);
                if (firstChoice == -1) {
                    firstChoice = i;
                }
            }
        }

        if (selected.size() != 0) {
            // The files are deleted on a separate thread, using the separate selected list rather
            // than records.
            new DeleteFilesThread(this, selected).start();
        }

        for (int i = selectedIds.size() - 1; i >= 0; i--) {
            // Subtracting 1 yields an int, so this calls remove by index, not removal of an equal
            // Integer.
            records.remove(selectedIds.get(i) - 1);
            notifyItemRemoved(selectedIds.get(i) - 1);
        }

        for (int i = firstChoice; i < records.size(); i++) {
            notifyItemChanged(i);
        }
        return selectedIds;
    }

    /**
     * Returns record ids from getId, unlike the positions returned by removeSelected.
     */
    public List<Integer> getSelectedIds() {
        List<Integer> selectedIds = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (record.isChoice) {
                selectedIds.add(record.getId());
            }
        }
        return selectedIds;
    }

    /**
     * Returns the chosen records in state 0 and clears isChoice on every record, chosen or not. No
     * redraw is requested here.
     */
    public List<RecordBean> takeUnstartedSelection() {
        List<RecordBean> unstartedList = new ArrayList<>();

        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (record.isChoice && record.getState() == 0) {
                unstartedList.add(record);
            }
            record.isChoice = false;
        }

        return unstartedList;
    }

    public List<RecordBean> getRecords() {
        // Returns the adapter's own list, so changes to it affect the rows shown. A new empty list
        // is returned only when records is null.
        return records == null ? new ArrayList<>() : records;
    }

    /**
     * Returns the first record in state 3, or null.
     */
    public RecordBean findConverting() {
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (record.getState() == 3) {
                return record;
            }
        }

        return null;
    }

    public void setRecords(List<RecordBean> records) {
        this.records = new ListCopier<RecordBean>().copyList(records);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        holder.bind(records.get(position), position);
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_grid_record, parent, false));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setListener(RecordListener<RecordBean> listener) {
        this.listener = listener;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        RecordAdapter adapter;
        View container;
        TextView nameView;
        TextView durationView;
        View selectedMark;

        View finishedMark;
        View normalArea;

        CircleProgressView progressView;
        ImageView actionButton;

        View retryButton;
        View startButton;
        View deleteButton;

        public RecordViewHolder(View itemView) {
            super(itemView);

            adapter = RecordAdapter.this;
            container = itemView.findViewById(R.id.record_adapter_container);
            nameView = (TextView) itemView.findViewById(R.id.record_adapter_name_view);
            durationView = (TextView) itemView.findViewById(R.id.record_adapter_duration_view);
            selectedMark = itemView.findViewById(R.id.record_adapter_selected_mark);

            normalArea = itemView.findViewById(R.id.record_adapter_normal_area);
            finishedMark = itemView.findViewById(R.id.record_adapter_finished_mark);

            progressView = (CircleProgressView) itemView.findViewById(R.id.record_adapter_progress_view);
            actionButton = (ImageView) itemView.findViewById(R.id.btn_pause);
            startButton = itemView.findViewById(R.id.record_adapter_start_button);
            retryButton = itemView.findViewById(R.id.record_adapter_retry_button);
            deleteButton = itemView.findViewById(R.id.record_adapter_delete_button);
        }

        public void bind(RecordBean bean, int position) {
            if (listener != null) {
                container.setOnClickListener(new RecordItemClickListener(this, bean, position));
                normalArea.setOnClickListener(new RecordActionClickListener(this, bean, position));
                actionButton.setOnClickListener(new RecordStateClickListener(this, bean, position));
                deleteButton.setOnClickListener(new RecordMenuClickListener(this, bean, position));
            }

            nameView.setText(bean.getName());
            // A Number given to format is read as milliseconds, and UTC keeps the zone offset out
            // of it. For example, 125000 shows "02:05". Minutes wrap past an hour: 3725000 ms also
            // shows "02:05".
            SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            durationView.setText(durationFormat.format(bean.getDuration()));
            selectedMark.setVisibility(bean.isChoice ? View.VISIBLE : View.GONE);

            // Every control is reset before the state switch because holders are reused across
            // records.
            finishedMark.setVisibility(View.GONE);
            normalArea.setVisibility(View.VISIBLE);

            progressView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);

            deleteButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);

            // State -1 shows retry, the action button with the play icon, and delete. State 5
            // swaps the normal area for the finished mark. State 1 shows start and delete. States
            // 2 and 3 show progress, the action button and delete, with the play icon for 2 and
            // the pause icon for 3. Any other state shows only the name, duration and normal area.
            switch (bean.getState()) {
                case -1:
                    retryButton.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    actionButton.setImageResource(R.drawable.file_icon_play);
                    break;
                case 5:
                    normalArea.setVisibility(View.GONE);
                    finishedMark.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    startButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    progressView.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    progressView.setProgress(bean.getProgress());

                    actionButton.setImageResource(R.drawable.file_icon_play);
                    break;
                case 3:
                    progressView.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    progressView.setProgress(bean.getProgress());

                    actionButton.setImageResource(R.drawable.file_icon_pause);
                    break;
            }
        }
    }

    /**
     * The pair's first value is matched against record ids and its second becomes the progress.
     * Only the first match is updated and redrawn, and an unknown id is ignored.
     */
    public void onUploadProgress(IntPair event) {
        int target = -1;
        for (int i = 0; i < records.size(); i++) {
            RecordBean record = records.get(i);
            if (record.getId() == event.getFirst()) {
                record.setProgress(event.getSecond());
                target = i;
                break;
            }
        }

        if (target != -1) {
            notifyItemChanged(target);
        }
    }

    /**
     * Clears every choice on entering or leaving the mode and rebinds each row. The listener is
     * not notified.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        for (int i = 0; i < records.size(); i++) {
            records.get(i).isChoice = false;
            notifyItemChanged(i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses one layout.
        return 1;
    }

    /**
     * Adds three row actions to BooleanCallback. The adapter also calls onValue for a tap outside
     * selection mode and onBoolean with the result of hasSelection.
     */
    public interface RecordListener<T> extends BooleanCallback<T> {
        void onItemAction(T t, int position);

        void onItemPause(T t, int position);

        void onItemRetry(T t, int position);
    }
}
