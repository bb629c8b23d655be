/*
 * Shows a course's upload folders as a grid and, once one is opened, that folder's records as a
 * second grid in the same RecyclerView, switching on folderSelected. Views are looked up and the
 * adapters built in onViewCreated, which also binds the upload service that onDestroy unbinds.
 * Refreshes come from three places: onResume, un-hiding, and RecordBean events posted on EventBus.
 * The fragment receives those events only between onResume and onPause. IntPair events feed upload
 * progress into the record adapter while a folder is open. Background loaders and several click
 * listeners receive this fragment and share its package-visible fields.
 */
package com.fenvolio.pclass.answer;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.FolderAdapter;
import com.fenvolio.pclass.adapter.RecordAdapter;
import com.fenvolio.pclass.old.db.bean.FolderBean;
import com.fenvolio.pclass.old.db.bean.RecordBean;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.upload.UploadService;
import com.fenvolio.pclass.old.upload.result.IntPair;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFolderFragment extends BaseFragment {

    View contentView;

    View headerView;

    View uploadButton;

    View emptyFolderView;

    View emptyRecordView;

    View deleteButton;

    View shareButton;

    RecyclerView recyclerView;

    TextView courseNameView;



    boolean folderSelected = false;
    String courseId = null;

    Handler uiHandler = new FolderRefreshHandler(this);

    FolderAdapter folderAdapter;
    List<FolderBean> folders;

    RecordAdapter recordAdapter;

    UploadService.UploadBinder uploadBinder = null;
    private ServiceConnection uploadConnection = new UploadServiceConnection(this);

    /**
     * Binds through the activity rather than the fragment, so unbindUploadService must use the
     * same activity and the same connection object; BIND_AUTO_CREATE starts the service if it is
     * not already running.
     */
    private void bindUploadService() {

        Intent i = new Intent(getAppContext(), UploadService.class);
        getActivity().bindService(i, uploadConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Column count is how many 250 dp cells fit in 90% of the screen width, never below one.
     * Example: 1920 px wide at 2x density gives 1728 / 500 = 3.45, so 3 columns; a screen narrower
     * than the cell still gets 1.
     */
    final void setupFolderGrid() {

        float screenWidth = ScreenUtil.getScreenWidth(getActivity());
        float reqWidth = ScreenUtil.dpToPx(getAppContext(), 250);

        int count = Math.max(1, (int) (screenWidth * 0.9 / reqWidth));

        GridLayoutManager manager = new GridLayoutManager(getAppContext(), count);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(folderAdapter);
    }

    /**
     * An adapter with no records shows the empty-record view and disables upload and delete. A
     * null adapter falls to the else branch and shows the content.
     */
    final void updateRecordEmptyState() {

        if(recordAdapter != null && recordAdapter.getRecords().size() == 0) {
            emptyRecordView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);

            uploadButton.setEnabled(false);
            deleteButton.setEnabled(false);

        } else {

            emptyRecordView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both visibilities come from the same test, so exactly one of the empty-folder view and the
     * content view is shown; a null list counts as empty.
     */
    final void updateFolderEmptyState() {

        emptyFolderView.setVisibility(
                folders != null && folders.size() != 0 ? View.GONE : View.VISIBLE);

        contentView.setVisibility(
                folders != null && folders.size() != 0 ? View.VISIBLE : View.GONE);

    }
    private void unbindUploadService() {
        getActivity().unbindService(uploadConnection);
    }

    /**
     * Both loaders run on their own threads and are started on every refresh, so two calls in
     * quick succession run two sets of them.
     */
    private void startFolderLoaders() {

        new FetchThread(CourseFolderFragment.this).start();

        new FileListLoader(CourseFolderFragment.this).start();
    }

    private void startRecordLoader() {

        new LoadThread(CourseFolderFragment.this).start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.white_fragment_course_folder, container, false);
    }

    @Override
    public void onDestroy() {

        unbindUploadService();

        super.onDestroy();
    }

    /**
     * Resuming also calls this with false, so the branch below runs on every resume as well as on
     * un-hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        //hidden is this fragment isHidden
        if (!hidden) {
            if(folderSelected) {

                startFolderLoaders();
                updateRecordEmptyState();
            } else {

                startRecordLoader();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the register in onResume; EventBus rejects a second register of the same
        // subscriber, so the two calls must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        // Forces the same refresh as un-hiding each time the fragment comes back to the
        // foreground.
        onHiddenChanged(false);
    }

    /**
     * Delivered on the main thread; the activity check drops events that arrive after the fragment
     * has been detached or while its activity is closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(RecordBean record) {

        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(folderSelected) {
            startFolderLoaders();
        } else {
            startRecordLoader();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first: the rest of this method and every listener read the view fields it
        // fills.
        bindViews(view);

        bindUploadService();

        View swipeHeader = view.findViewById(R.id.course_expand_layout);
        swipeHeader.setOnClickListener(new HeaderToggleListener(this));

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_usertap_upload_container);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter has to exist before setupFolderGrid, which attaches it to the RecyclerView.
        folderAdapter = new FolderAdapter(getAppContext());
        setupFolderGrid();
        startRecordLoader();

        folderAdapter.setListener(new FolderCallback(this));
        contentView.setOnClickListener(new PanelClickListener(this));

        View btn = view.findViewById(R.id.btn_show_uploadpanel);
        btn.setOnClickListener(new ToggleModeClickListener(this));

        uploadButton.setOnClickListener(new ConfirmClickListener(this));

        deleteButton.setOnClickListener(new ShowSaveDialogClickListener(this));


        shareButton.setOnClickListener(new StopClickListener(this));

    }

    private void bindViews(View view) {
        courseNameView = (TextView) view.findViewById(R.id.tv_uploaded_info);
        contentView = view.findViewById(R.id.view_empty);
        headerView = view.findViewById(R.id.view_cor_info_bar);
        uploadButton = view.findViewById(R.id.btn_upload_file);
        emptyFolderView = view.findViewById(R.id.tv_empty_folder);
        emptyRecordView = view.findViewById(R.id.tv_empty_upload);
        deleteButton = view.findViewById(R.id.btn_delete);
        shareButton = view.findViewById(R.id.slideshow_start);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(IntPair event) {

        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Progress only goes to the record grid; in folder mode the event is ignored.
        if(folderSelected && recordAdapter != null) {

            recordAdapter.onUploadProgress(event);
        }

    }

    /**
     * Switches the shared RecyclerView from folders to one folder's records and makes the delete
     * and share buttons visible.
     */
    void showFolder(FolderBean f) {

        courseId = f.getCourseId();

        courseNameView.setText(f.getCourseName());
        folderSelected = true;

        deleteButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);

        List<RecordBean> records = null;
        // Copying guards the adapter against later changes to the folder's list; if
        // getRecordBeens() returns null the ArrayList constructor throws, which is logged and
        // treated as an empty folder.
        try {
            records = new ArrayList<>(f.getRecordBeens());
        } catch (Exception e) {
            Logger.logError("iniFileList : " + e.toString());
        }

        if(records != null && records.size() > 0) {

            recordAdapter = new RecordAdapter(getAppContext(), records);


            float screenWidth = ScreenUtil.getScreenWidth(getActivity());

            // Same fit rule as the folder grid but with 220 dp cells: 1728 px usable at 2x density
            // gives 1728 / 440 = 3.9, so 3 columns.
            int count = Math.max(1, (int) (screenWidth * 0.9 / ScreenUtil.dpToPx(getAppContext(), 220)));

            GridLayoutManager manager = new GridLayoutManager(getAppContext(), count);
            recyclerView.setLayoutManager(manager);

            recyclerView.setAdapter(recordAdapter);
            recordAdapter.setListener(new RecordItemActionListener(this));

        } else {

            // The empty case swaps in an empty adapter, so recordAdapter is never null after a
            // folder is opened. The layout manager left over from the folder grid is kept.
            emptyRecordView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);

            recordAdapter = new RecordAdapter(getAppContext(), new ArrayList<RecordBean>());
            recyclerView.setAdapter(recordAdapter);
        }
    }

}
