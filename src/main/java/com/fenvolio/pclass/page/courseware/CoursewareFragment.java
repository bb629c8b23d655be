/*
 * Lists a course's coursewares in a grid and opens the one the user taps, fetching its URLs and
 * file first when they are not yet present. onReady builds the list and the tap listener, which
 * routes through startCoursewarePlay or openCoursewareItem. A courseware without a URL goes
 * through downloadCourseware, which fetches and saves its URLs, and then openCourseware, which
 * uses a cached file or calls downloadFile. When the file is saved, CoursewareDownloadCallback
 * hands it to openDownloadedFile. The shared fields downloadTask (the one request held at a time),
 * currentCoursewareId (the latest selection, against which late results are checked) and paused
 * decide whether an asynchronous result is still acted on. Content ends up in a page fragment in
 * the activity's fragment manager, in PdfActivity or VideoActivity, or in an external viewer.
 */
package com.fenvolio.pclass.page.courseware;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivan.tools.http.okHttp.call.DownloadCall;
import com.obvivan.tools.util.AppLauncher;
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.wps.WpsBroadCastReciver;
import com.obvivan.tools.wps.WpsUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.callback.PairListener;
import com.fenvolio.pclass.util.config.OffsetHolder;
import com.fenvolio.pclass.db.bean.CourseBean;
import com.fenvolio.pclass.db.bean.CoursewareBean;
import com.fenvolio.pclass.db.dao.CourseDao;
import com.fenvolio.pclass.db.dao.CoursewareDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests;
import com.fenvolio.pclass.http.FileDownloader;
import com.fenvolio.pclass.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.http.bean.CourseswareBean;
import com.fenvolio.pclass.http.callback.ApiCallback;
import com.fenvolio.pclass.page.activities.GroupTchActivity;
import com.fenvolio.pclass.page.activities.LoginActivity;
import com.fenvolio.pclass.page.activities.PdfActivity;
import com.fenvolio.pclass.page.activities.VideoActivity;
import com.fenvolio.pclass.page.superpage.SimpleFragment;
import com.fenvolio.pclass.popup.ChoiceDialog;
import com.fenvolio.pclass.redis.RoomStateHolder;
import com.fenvolio.pclass.update.OptionalUpdateDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CoursewareFragment extends SimpleFragment {

    /**
     * Shown only while the list has not been filled; onReady hides it in every branch that finds a
     * course with items or none.
     */
    View initView;
    ImageView emptyImage;
    RecyclerView recyclerView;

    CoursewareAdapter adapter;
    /**
     * Holds either the detail fetch from downloadCourseware or the file download from
     * downloadFile; a new selection cancels and replaces it.
     */
    DownloadCall downloadTask;
    /**
     * Registered in onCreate and unregistered in onDestroy; it listens for the external viewer's
     * file-close broadcast.
     */
    WpsBroadCastReciver wpsReceiver;

    /**
     * Set before any fetch or download starts; callbacks whose id differs from it treat their
     * result as stale.
     */
    String currentCoursewareId = null;

    /**
     * Tap debounce: false for one second after an accepted tap.
     */
    boolean canClick = true;
    /**
     * True between onPause and onResume; fetched details and saved files arriving then are not
     * opened.
     */
    boolean paused = false;

    /**
     * The course id goes into the arguments, where onReady and openMediaFragment read it back.
     */
    public static CoursewareFragment newInstance(String courseId) {
        CoursewareFragment fragment = new CoursewareFragment();
        Bundle arguments = new Bundle();
        arguments.putString("courseId", courseId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_tag_course_ware, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView = view.findViewById(R.id.initView);
        recyclerView = (RecyclerView) view.findViewById(R.id.lftcw_rlv);
        emptyImage = (ImageView) view.findViewById(R.id.lftcw_img_empty);
        // onReady uses the three views, so they must be looked up first.
        onReady();
    }

    public Context getAppContext() {
        // getActivity() must be non-null here, which is why the asynchronous callbacks check it
        // before using this.
        return getActivity().getApplicationContext();
    }

    public void showPreviewFragment(String id, String mLocalUrl) {
        // Any previous media or image fragment is removed first, and the tag is the class name so
        // getPptFragment can find this one. commitAllowingStateLoss lets the commit run even when
        // called from a download callback after state was saved.
        removeFragments();
        FragmentManager fm = ((AppCompatActivity) getActivity()).getFragmentManager();
        ImagePageFragment fragment = ImagePageFragment.newInstance(id, mLocalUrl);
        fm.beginTransaction().add(R.id.lftc_viewgroup, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }


    /**
     * 显示PDF页面
     */
    public void openMediaFragment(CoursewareBean bean, String path) {
        String coursewareId = bean.getCoursewareId();
        int coursewareType = bean.getCoursewareType();
        String coursewareName = bean.getCoursewareName();

        // Acts only if this bean is still the selection; a result for an item the user left is
        // ignored.
        if (coursewareId.equals(currentCoursewareId)) {
            try {
                // The file is already on disk at this point, so the running task is cancelled and
                // dropped.
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            } catch (Exception e) {
                Logger.logError("cwf" + e);
            }
            downloadTask = null;

            removeFragments();

            // toolMode stays 0 by default, becomes -2 for room states 4, 5 and 7, and -1 when the
            // group activity reports its board fragment was not removed.
            int toolMode = 0;
            if (RoomStateHolder.Companion.getInstance().getState() == 4) {
                toolMode = -2;
            } else if (RoomStateHolder.Companion.getInstance().getState() == 5) {
                toolMode = -2;
            } else if (RoomStateHolder.Companion.getInstance().getState() == 7) {
                toolMode = -2;
            }

            if (toolMode == 0) {
                FragmentActivity activity = getActivity();
                if (activity instanceof GroupTchActivity) {
                    boolean removed = ((GroupTchActivity) activity).removeBoardFragmentIfIdle();
                    if (!removed) {
                        toolMode = -1;
                    }
                }
            }


            FragmentManager fm = getActivity().getFragmentManager();
            // The viewer gets the course id from this fragment's arguments, the current room state
            // and the bean's local URL alongside the file path.
            PdfPageFragment fragment = PdfPageFragment.newInstanceWithUrl(getArguments().getString("courseId"), coursewareId, coursewareType, path, coursewareName,
                    RoomStateHolder.Companion.getInstance().getState(),bean.getLocalUrl());
            fragment.setToolMode(toolMode);
            // replace in lftc_viewgroup2 swaps out whichever media or document fragment was there,
            // since both use this container.
            fm.beginTransaction().replace(R.id.lftc_viewgroup2, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
        }
    }

    /**
     * 显示PPT页面
     */
    public void openDocumentFragment(CoursewareBean bean) {
        // Same selection check, task cleanup and toolMode rules as openMediaFragment, but it opens
        // CoursewarePptFragment from the bean alone, without a local file path.
        if (bean.getCoursewareId().equals(currentCoursewareId)) {
            try {
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            } catch (Exception e) {
                Logger.logError("cwfppt" + e);
            }
            downloadTask = null;

            removeFragments();

            int toolMode = 0;
            if (RoomStateHolder.Companion.getInstance().getState() == 4) {
                toolMode = -2;
            } else if (RoomStateHolder.Companion.getInstance().getState() == 5) {
                toolMode = -2;
            } else if (RoomStateHolder.Companion.getInstance().getState() == 7) {
                toolMode = -2;
            }

            if (toolMode == 0) {
                FragmentActivity activity = getActivity();
                if (activity instanceof GroupTchActivity) {
                    boolean removed = ((GroupTchActivity) activity).removeBoardFragmentIfIdle();
                    if (!removed) {
                        toolMode = -1;
                    }
                }
            }


            FragmentManager fm = getActivity().getFragmentManager();
            CoursewarePptFragment fragment = CoursewarePptFragment.newInstance(bean, bean.getCoursewareName(), RoomStateHolder.Companion.getInstance().getState());
            fragment.setToolMode(toolMode);
            fm.beginTransaction().replace(R.id.lftc_viewgroup2, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
        }
    }

    public ImagePageFragment getPptFragment() {
        FragmentManager fm = getActivity().getFragmentManager();
        // Unlike the two lookups below it, this one does not catch errors, so it needs an attached
        // activity.
        return (ImagePageFragment) fm.findFragmentByTag(ImagePageFragment.class.toString());
    }

    @Nullable
    public PdfPageFragment getMediaFragment() {
        PdfPageFragment fragment = null;
        try {
            // When the fragment is detached, getActivity() is null; the exception is swallowed and
            // null is returned.
            FragmentManager fm = getActivity().getFragmentManager();
            fragment = (PdfPageFragment) fm.findFragmentByTag(PdfPageFragment.class.toString());
        } catch (Exception e) {
        }
        return fragment;
    }

    @Nullable
    public CoursewarePptFragment getDocumentFragment() {
        CoursewarePptFragment pptFragment = null;
        try {
            FragmentManager fm = getActivity().getFragmentManager();
            pptFragment = (CoursewarePptFragment) fm.findFragmentByTag(CoursewarePptFragment.class.toString());
        } catch (Exception e) {
        }
        return pptFragment;
    }

    /**
     * Removes PdfPageFragment and ImagePageFragment only; CoursewarePptFragment is swapped out by
     * the replace in openMediaFragment and openDocumentFragment.
     */
    public void removeFragments() {
        FragmentManager fm = getActivity().getFragmentManager();
        PdfPageFragment mediaFragment = getMediaFragment();
        if (mediaFragment != null) {
            fm.beginTransaction().remove(mediaFragment).commitAllowingStateLoss();
        }
        ImagePageFragment pptFragment = getPptFragment();
        if (pptFragment != null) {
            fm.beginTransaction().remove(pptFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The open viewer fragments live in the activity's fragment manager, so this fragment's
        // hidden state is forwarded to them by hand.
        PdfPageFragment mediaFragment = getMediaFragment();
        if (mediaFragment != null) {
            mediaFragment.onHiddenChanged(hidden);
        }
        CoursewarePptFragment pptFragment = getDocumentFragment();
        if (pptFragment != null) {
            pptFragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wpsReceiver = new WpsBroadCastReciver();
        IntentFilter i = new IntentFilter();
        i.addAction("cn.wps.moffice.file.close");
        getActivity().registerReceiver(wpsReceiver, i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an in-flight fetch or download so its callbacks find the state already cleared.
        if (downloadTask != null && !downloadTask.getCall().isCanceled()) {
            downloadTask.cancel();
        }
        try {
            // Logged rather than thrown if the receiver is not registered or the activity is gone.
            getActivity().unregisterReceiver(wpsReceiver);
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        removeFragments();
    }

    /**
     * 刷新没有备课资料的列表
     */
    public void reloadIfEmpty() {
        // Rebuilds only when there is no adapter or it holds no coursewares; a filled list is left
        // untouched.
        if (recyclerView.getAdapter() == null) {
            onReady();
        } else {
            adapter = (CoursewareAdapter) recyclerView.getAdapter();
            if (adapter.getCoursewares() == null || adapter.getCoursewares().size() == 0) {
                onReady();
            }
        }
    }

    @Override
    public void onReady() {
        CourseDao courseDao = new CourseDao(getAppContext());
        // The course and its coursewares come from the local database by the id given to
        // newInstance.
        CourseBean courseBean = courseDao.findById(getArguments().getString("courseId"));
        Collection<CoursewareBean> coursewareBeans = null;
        if (courseBean != null) {
            coursewareBeans = courseBean.getCoursewareBeans();
        }
        if (coursewareBeans == null || coursewareBeans.size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            initView.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            List<CoursewareBean> contentArray = new ArrayList<CoursewareBean>();

            // Online users see every courseware; others see only those with getVisible() == 1. If
            // none are visible, the empty image shows, but an adapter is still built over the
            // empty list.
            if (LoginPrefs.isOnlineUser(getAppContext())) {
                contentArray.addAll(coursewareBeans);
            } else {
                for (CoursewareBean courseware : coursewareBeans) {
                    if (courseware.getVisible() == 1) {
                        contentArray.add(courseware);
                    }
                }
                if (contentArray.size() == 0) {
                    initView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // Columns are 90% of the screen width divided by one cell, which is dt_160 plus 50 dp.
            // For example, a 1920 px screen with a 240 px dimen and 75 px for 50 dp gives 1728 /
            // 315 = 5.48, so 5 columns.
            final int spanCount = (int) (DisplayUtil.getScreenWidth(getActivity()) * 0.9 / (getResources().getDimension(R.dimen.dt_160) + DisplayUtil.dp2px(getAppContext(), 50.0F)));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getAppContext(), spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (adapter.getTypeAt(position) == adapter.getTypeAt(position + 1) &&
                            adapter.getUploadSourceAt(position) == adapter.getUploadSourceAt(position + 1)) ? 1 :
                            adapter.getSpanSize(spanCount, position);
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);

            // Finds where the getCoursewareType2() == 1 run and the == 2 run start; if a type
            // recurs after a change, the later start wins.
            int indexOfDocument = -1;
            int indexOfAV = -1;
            for (int i = 0; i < contentArray.size(); i++) {
                CoursewareBean coursewareBean = contentArray.get(i);
                if (i == 0) {
                    if (coursewareBean.getCoursewareType2() == 1) {
                        indexOfDocument = 0;
                    } else if (coursewareBean.getCoursewareType2() == 2) {
                        indexOfAV = 0;
                    }
                } else {
                    if (coursewareBean.getCoursewareType2() != contentArray.get(i - 1).getCoursewareType2()) {
                        if (coursewareBean.getCoursewareType2() == 1) {
                            indexOfDocument = i;
                        } else if (coursewareBean.getCoursewareType2() == 2) {
                            indexOfAV = i;
                        }
                    }
                }
            }
            // Inserting the first header shifts later rows down by one. For types [1,1,2,2], doc=0
            // and AV=2; since 0 <= 2, AV becomes 3, giving [Hdoc,1,1,Hav,2,2]. If AV comes first,
            // as in [2,1], doc=1 stays, giving [Hav,2,Hdoc,1].
            if (indexOfDocument != -1 && indexOfAV != -1) {
                if (indexOfDocument <= indexOfAV) {
                    indexOfAV++;
                }
            }
            if (indexOfDocument != -1) {
                // Header rows are CoursewareBeans built from a label string, mixed into the same
                // list the adapter shows.
                contentArray.add(indexOfDocument, new CoursewareBean(getResources().getString(R.string.tag_is_doc)));
            }
            if (indexOfAV != -1) {
                contentArray.add(indexOfAV, new CoursewareBean(getResources().getString(R.string.tag_is_media)));
            }
            if (contentArray.size() != 0) {
                initView.setVisibility(View.GONE);
            }
            adapter = new CoursewareAdapter(getAppContext(), contentArray);
            recyclerView.setAdapter(adapter);

            adapter.setListener(new PairListener<CoursewareBean, CoursewareAdapter.BaseHolder>() {
                @Override
                public void onPairResult(final CoursewareBean courseware, final CoursewareAdapter.BaseHolder holder) {
                    // The first tap flips canClick to false, and the posted Runnable flips it back
                    // after 1000 ms, so taps within that second are ignored.
                    if (canClick) {
                        canClick = !canClick;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canClick = !canClick;
                            }
                        }, 1000);
                        if (LoginPrefs.isOnlineUser(getAppContext())) {
                            // The offset type is checked before the switch, so if it equals one of
                            // 1 to 8, the dialog with openCoursewareItem wins.
                            if (courseware.getCoursewareType() == OffsetHolder.Companion.getOffset()) {
                                // Positive opens the original file (type 1) through
                                // startCoursewarePlay; negative opens it in-app through
                                // openCoursewareItem.
                                new ChoiceDialog.Builder(getActivity())
                                        .setPositiveButton(R.string.btn_open_ware_by_wps, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startCoursewarePlay(courseware, holder, 1);
                                                dialog.cancel();
                                            }
                                        })
                                        .setNegativeButton(R.string.btn_open_ware, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                openCoursewareItem(courseware);
                                                dialog.cancel();
                                            }
                                        })
                                        .create().show();
                            } else {
                                // Types 1, 2, 6, 7 and 8 let the user choose between the original
                                // (1) and the in-app file (0); types 3, 4 and 5 go straight to the
                                // in-app path; any other type does nothing.
                                switch (courseware.getCoursewareType()) {
                                    case 1:
                                    case 2:
                                    case 6:
                                    case 7:
                                    case 8:
                                        new ChoiceDialog.Builder(getActivity())
                                                .setPositiveButton(R.string.btn_open_ware_by_wps, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startCoursewarePlay(courseware, holder, 1);
                                                        dialog.cancel();
                                                    }
                                                })
                                                .setNegativeButton(R.string.btn_open_ware, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        startCoursewarePlay(courseware, holder, 0);
                                                        dialog.cancel();
                                                    }
                                                })
                                                .create().show();
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        startCoursewarePlay(courseware, holder, 0);
                                        break;

                                }
                            }
                        } else {
                            // Non-online users get no choice dialog: the offset type goes to
                            // openCoursewareItem, and types 1 to 8 always use type 0.
                            if (courseware.getCoursewareType() == OffsetHolder.Companion.getOffset()) {
                                openCoursewareItem(courseware);
                            } else {
                                switch (courseware.getCoursewareType()) {
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                        startCoursewarePlay(courseware, holder, 0);
                                        break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void startCoursewarePlay(CoursewareBean courseware, CoursewareAdapter.BaseHolder holder, int type) {
        // A second tap on the item already fetching or downloading is ignored; a tap on another
        // item cancels the running task first.
        if (downloadTask != null) {
            if (courseware.getCoursewareId().equals(currentCoursewareId)) {
                return;
            } else {
                downloadTask.cancel();
                downloadTask = null;
            }
        }

        currentCoursewareId = courseware.getCoursewareId();

        // Without a URL, the details must be fetched first; downloadCourseware then calls
        // openCourseware itself. Exceptions from either path are logged, not rethrown.
        if (courseware.getCoursewareUrl(getAppContext()) == null) {
            try {
                downloadCourseware(courseware, holder, type);
            } catch (Exception e) {
                Logger.logError("cwf 1 " + e.toString());
            }
        } else {
            try {
                openCourseware(courseware, holder, type);
            } catch (Exception e) {
                Logger.logError("cwf 2 " + e.toString());
            }
        }
    }


    /**
     * Uses the same guard and selection update as startCoursewarePlay, but never downloads.
     */
    private void openCoursewareItem(CoursewareBean courseware) {
        if (downloadTask != null) {
            if (courseware.getCoursewareId().equals(currentCoursewareId)) {
                return;
            } else {
                downloadTask.cancel();
                downloadTask = null;
            }
        }

        currentCoursewareId = courseware.getCoursewareId();

        // currentCoursewareId was set just above, so openDocumentFragment's selection check
        // passes. Non-online users get PdfActivity with the bean and its metadata but no file
        // path.
        if (LoginPrefs.isOnlineUser(getAppContext())) {
            openDocumentFragment(courseware);
        } else {
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("itemData", courseware);
            intent.putExtra("name", courseware.getCoursewareName());
            intent.putExtra("coursewareId", courseware.getCoursewareId());
            intent.putExtra("coursewareType", courseware.getCoursewareType());
            startActivity(intent);
        }
    }

    private void downloadCourseware(final CoursewareBean courseware, final CoursewareAdapter.BaseHolder holder, final int type) throws Exception {
        final String courseId = courseware.getCoursewareId();

        if (downloadTask != null && !downloadTask.getCall().isCanceled()) {
            downloadTask.cancel();
        }

        // The detail call is stored in downloadTask, so a tap on another item can cancel it like a
        // file download.
        downloadTask = ApiRequests.fetchCoursewareDetail(getAppContext(), courseware.getCoursewareId(), new ApiCallback() {
            @Override
            public void onString(String result) throws Exception {
                // A reply for an item that is no longer selected is dropped without touching the
                // task.
                if (courseId.equals(currentCoursewareId)) {
                    clearStaleDownload();
                    if (getActivity() == null || paused) {
                        downloadTask = null;
                        return;
                    }
                    CourseswareBean courseswareBean = new Gson().fromJson(result, CourseswareBean.class);
                    // Result 1 stores the URLs, into the local fields in login state 2 and the
                    // courseware fields otherwise, then saves the bean so it keeps them. Result 2
                    // restarts through login; any other result shows the server's message.
                    if (courseswareBean.getResult() == 1) {
                        if (LoginPrefs.getLoginState(getAppContext()) == 2) {
                            courseware.setLocalUrl(courseswareBean.getData().getCoursewareUrl());
                            courseware.setLocalOrginUrl(courseswareBean.getData().getCoursewareOrginUrl());
                        } else {
                            courseware.setCoursewareUrl(courseswareBean.getData().getCoursewareUrl());
                            courseware.setCoursewareOrginUrl(courseswareBean.getData().getCoursewareOrginUrl());
                        }
                        CoursewareDao coursewareDao = new CoursewareDao(getAppContext());
                        coursewareDao.save(courseware);

                        try {
                            openCourseware(courseware, holder, type);
                        } catch (Exception e) {
                            Logger.logError(getClass() + "- " + e.toString());
                        }
                    } else if (courseswareBean.getResult() == 2) {
                        LoginActivity.clearPenAndRestartWithHint(getActivity(), true);
                    } else {
                        ToastUtil.showShortToastText(getAppContext(), courseswareBean.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // The task is cleared only if it still belongs to this item; the toast is skipped
                // when detached or paused.
                if (courseId.equals(currentCoursewareId)) {
                    downloadTask = null;
                }
                clearStaleDownload();
                if (getActivity() != null && !paused) {
                    ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                }
            }
        });
    }

    private void openCourseware(CoursewareBean courseware, CoursewareAdapter.BaseHolder holder, int type) throws Exception {
        // If the running task already targets this URL and is not cancelled, the download is under
        // way, so only the loading indicator is shown.
        if (downloadTask != null && courseware.getCoursewareUrl(getAppContext()).equals(downloadTask.getHttpRequest().getUrl()) &&
                !downloadTask.getCall().isCanceled()) {
            holder.setLoading(true);
            Logger.logTest("cwf return 3");
            return;
        } else {
            // Otherwise any other running task is cancelled before this item's file is looked up
            // or fetched.
            holder.setLoading(false);
            if (downloadTask != null && !downloadTask.getCall().isCanceled()) {
                downloadTask.cancel();
            }
            switch (courseware.getCoursewareType()) {
                case 1:
                case 2:
                case 3:
                case 6:
                case 7:
                case 8:

                    File file;
                    if (type == 0) {
                        // The cache file name comes from the in-app URL for type 0 and from the
                        // original URL for type 1, so the two versions are cached separately. An
                        // existing file opens at once; a missing one is downloaded, and only while
                        // the item is still selected.
                        file = new File(StoragePaths.getCachePath(getAppContext()) + StringUtils.getFileName(courseware.getCoursewareUrl(getAppContext())));
                    } else {
                        file = new File(StoragePaths.getCachePath(getAppContext()) + StringUtils.getFileName(courseware.getCoursewareOrginUrl(getAppContext())));
                    }
                    if (courseware.getCoursewareId().equals(currentCoursewareId)) {
                        if (file.exists()) {
                            openDownloadedFile(courseware, file, type);
                        } else {
                            try {
                                downloadFile(courseware, holder, type);
                            } catch (Exception e) {
                                Logger.logError("cwf 3 " + e.toString());
                            }
                        }
                    }
                    break;
                case 4:
                case 5:
                    // In login state 2, with the package in package_rentevio installed, the user
                    // can send the URL by broadcast instead of playing it here.
                    if (LoginPrefs.getLoginState(getAppContext()) == 2) {

                        if (AppLauncher.isAppInstalled(getAppContext(), getResources().getString(R.string.package_rentevio))) {
                            new ChoiceDialog.Builder(getActivity())
                                    .setPositiveButton(R.string.btn_open_by_screen, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i;
                                            // Type 4 and type 5 send different broadcast actions;
                                            // both carry the courseware URL as "url".
                                            if (courseware.getCoursewareType() == 4) {
                                                i = new Intent("com.rentevio.fenvolio.teacher.ACTION_OPEN_VIDEO");
                                            } else {
                                                i = new Intent("com.rentevio.fenvolio.teacher.ACTION_OPEN_AUDIO");
                                            }
                                            i.putExtra("url", courseware.getCoursewareUrl(getAppContext()));
                                            getActivity().sendBroadcast(i);
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton(R.string.btn_open_by_push, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                                            intent.putExtra("courseware", courseware);
                                            startActivity(intent);
                                            dialog.cancel();
                                        }
                                    })
                                    .create().show();
                        } else {
                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                            intent.putExtra("courseware", courseware);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("courseware", courseware);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    private void downloadFile(CoursewareBean courseware, CoursewareAdapter.BaseHolder holder, int type) throws Exception {
        final String courseId = courseware.getCoursewareId();

        // The URL follows type exactly as in openCourseware's cache-file name. The courseware id
        // is passed along, and the fresh FileDownloader only serves as the callback's enclosing
        // instance.
        downloadTask = FileDownloader.download(getActivity(),
                type == 0 ? courseware.getCoursewareUrl(getAppContext()) : courseware.getCoursewareOrginUrl(getAppContext()),
                courseware.getCoursewareId(),
                new CoursewareDownloadCallback(this, new FileDownloader(), holder, courseId, courseware, type));
    }

    void openDownloadedFile(CoursewareBean courseware, File file, int type) {
        // Called from the download callback as well, so a detached or finishing activity ends it
        // here.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Type 3 shows an image preview, types 1, 2, 6, 7 and 8 go to a document viewer, and other
        // types are not handled.
        switch (courseware.getCoursewareType()) {
            case 3:
                showPreviewFragment(courseware.getCoursewareId(), file.getAbsolutePath());
                break;
            case 1:
            case 2:
            case 6:
            case 7:
            case 8:
                if (LoginPrefs.isOnlineUser(getAppContext())) {

                    final CoursewareBean bean = courseware;
                    final int mode = type;
                    final File f = file;
                    // Posted with runOnUiThread so the fragment transaction or viewer start runs
                    // on the main thread whatever thread called in. Mode 0 opens in-app; otherwise
                    // the original file goes to the external viewer, with isPPT set for type 6.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == 0) {
                                openMediaFragment(bean, f.getAbsolutePath());
                            } else {
                                String url = bean.getCoursewareOrginUrl(getAppContext());
                                openInWps(f.getAbsolutePath(), url, bean.getCoursewareType() == 6);
                            }
                        }
                    });
                } else {
                    // The file is on disk, so the task is cancelled (logged if it is already null)
                    // and cleared before PdfActivity gets the file path.
                    try {
                        downloadTask.cancel();
                    } catch (Exception e) {
                        Logger.logError(getClass() + "- " + e.toString());
                    }
                    downloadTask = null;
                    Intent intent = new Intent(getActivity(), PdfActivity.class);
                    intent.putExtra("itemData", courseware);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.putExtra("name", courseware.getCoursewareName());
                    intent.putExtra("coursewareId", courseware.getCoursewareId());
                    intent.putExtra("coursewareType", courseware.getCoursewareType());
                    startActivity(intent);
                }
                break;
        }
    }

    private void openInWps(String path, String url, boolean isPPT) {
        // The file is on disk, so the download task is no longer needed; a null task only logs.
        try {
            downloadTask.cancel();
        } catch (Exception e) {
            Logger.logError(getClass() + "- " + e.toString());
        }
        downloadTask = null;
        if (WpsUtil.isWpsInstalled(getAppContext())) {
            // For type 6, the original URL is broadcast as "action_ppt_message" before the file is
            // opened.
            if (isPPT) {
                Intent intent = new Intent("action_ppt_message");
                intent.putExtra("url", url);
                getActivity().sendBroadcast(intent);
                Logger.logTest("sendBroadcast: " + url);
            }

            // A file the viewer cannot open is deleted, so the next tap finds no cached file and
            // downloads it again.
            if (!WpsUtil.openFile(getAppContext(), path)) {
                try {
                    FileUtil.deleteFile(path);  //删除残缺文件
                } catch (Exception e) {
                    Logger.logError(getClass() + "- " + e.toString());
                }
                ToastUtil.showShortToastRes(getAppContext(), R.string.error_file);
            }
        } else {
            // Without the viewer installed, an OptionalUpdateDialog offers to download its
            // installer.
            AppUpdateCheckBean appUpdateCheckBean = new AppUpdateCheckBean();
            appUpdateCheckBean.setData(null, getResources().getString(R.string.tag_want_down_wps), "http://files.example/3rd_party/wps/WPSOffice.apk");
            OptionalUpdateDialog dialog = new OptionalUpdateDialog(getActivity(), appUpdateCheckBean.getData().getUrl(), null);
            dialog.showDialogWithNote(appUpdateCheckBean.getData(), "下载");
        }
    }

    final void clearStaleDownload() {
        // Runs one second later on a Handler for the calling thread. If the task's request tag no
        // longer equals currentCoursewareId, the task is cancelled. For example, a tap on A
        // followed by B leaves A's task to be cancelled here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (downloadTask != null && downloadTask.getRequest() != null && downloadTask.getRequest().tag() != null &&
                        !downloadTask.getRequest().tag().toString().equals(currentCoursewareId)) {
                    downloadTask.cancel();
                    downloadTask = null;
                }
            }
        }, 1000);
    }
}
