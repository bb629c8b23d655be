/*
 * Lists a course's coursewares in a grid and opens the one the user taps. onFragmentPrepared loads
 * the course named by the "courseId" argument, filters it by visibility for some user types,
 * inserts header items and attaches a CoursewareAdapter whose click callback leads into
 * dispatchCourseware. A tapped courseware is either fetched (an info request, then a file
 * download) or opened. File types open from the local cache through PdfActivity,
 * DownloadFinishRunnable or an image child fragment, and media types open in VideoActivity. The
 * shared fields downloadTask and currentCoursewareId keep one request in flight and let later
 * steps drop results for a courseware that is no longer current.
 */
package com.fenvolio.pclass.answer;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.http.okHttp.call.RequestHandle;
import com.obvivan.tools.wps.WpsBroadCastReciver;
import com.obvivan.tools.wps.WpsUtil;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.CoursewareAdapter;
import com.fenvolio.pclass.dao.CourseDao;
import com.fenvolio.pclass.api.request.ClassroomRequests;
import com.fenvolio.pclass.api.request.DownloadHelper;
import com.fenvolio.pclass.update.OptionalApkDownloader;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.db.bean.CourseBean;
import com.fenvolio.pclass.old.db.bean.CoursewareBean;
import com.fenvolio.pclass.old.http.bean.AppUpdateCheckBean;
import com.fenvolio.pclass.old.page.activities.GroupTchActivity;
import com.fenvolio.pclass.old.page.activities.PdfActivity;
import com.fenvolio.pclass.old.page.activities.VideoActivity;
import com.fenvolio.pclass.old.page.superpage.BaseSupportFragment;
import com.fenvolio.pclass.old.redis.RoomStateHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CoursewareFragment2 extends BaseSupportFragment {

    RecyclerView recyclerView;
    View emptyView;
    ImageView emptyImage;

    /**
     * Handle of the one info request or file download in flight, cancelled before another starts
     * and in onDestroy.
     */
    RequestHandle downloadTask;

    CoursewareAdapter adapter;
    /**
     * Id of the courseware last dispatched; showVdFragment and openCourseware compare against it
     * to ignore stale results.
     */
    String currentCoursewareId = null;

    /**
     * Registered in onCreate for the WPS file-close action and unregistered in onDestroy.
     */
    WpsBroadCastReciver wpsReceiver;

    /**
     * The course id travels in the arguments so it survives recreation; onFragmentPrepared and
     * showVdFragment read it back.
     */
    public static CoursewareFragment2 newInstance(String courseId) {
        CoursewareFragment2 cf = new CoursewareFragment2();
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        cf.setArguments(args);
        return cf;
    }

    boolean ready = true;
    boolean paused = false;

    /**
     * The Handler binds to the calling thread's looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    final void scheduleLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onFragmentPrepared();
            }
        }, 1000L);
    }

    /**
     * Requires the fragment to be attached, because getActivity() is null otherwise.
     */
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * The tag is the class name, matching the tag showPlayerFragment adds with; returns null when
     * no such fragment exists.
     */
    public CourseWareImgFragment getDbFragment() {
        return (CourseWareImgFragment) getActivity().getFragmentManager().findFragmentByTag(CourseWareImgFragment.class.toString());
    }

    /**
     * Any failure, such as a detached activity or a fragment of another type under the tag, yields
     * null instead of throwing.
     */
    public CoursewareFragment3 getOcFragment() {
        try {
            return (CoursewareFragment3) getActivity().getFragmentManager().findFragmentByTag(CoursewareFragment3.class.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public CoursewareFragment getVdFragment() {
        try {
            return (CoursewareFragment) getActivity().getFragmentManager().findFragmentByTag(CoursewareFragment.class.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each child fragment is removed in its own transaction on the activity's manager; allowing
     * state loss lets this run from onDestroy after state was saved.
     */
    public void removeFragments() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        CoursewareFragment v_fragment = getVdFragment();
        if (v_fragment != null) {
            fragmentManager.beginTransaction().remove(v_fragment).commitAllowingStateLoss();
        }
        CourseWareImgFragment p_fragment = getDbFragment();
        if (p_fragment != null) {
            fragmentManager.beginTransaction().remove(p_fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The receiver is registered on the activity, not the fragment, so it outlives this fragment
     * unless onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wpsReceiver = new WpsBroadCastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.wps.moffice.file.close");
        getActivity().registerReceiver(wpsReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_courseware2, container, false);
        return view;
    }

    /**
     * Cancels only a task not already cancelled, then unregisters the receiver; unregistering a
     * receiver that is not registered throws, so that step is caught and logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadTask != null && !downloadTask.getCall().isCanceled()) {
            downloadTask.cancel();
        }
        try {
            getActivity().unregisterReceiver(wpsReceiver);
        } catch (Exception e) {
            Logger.logError(CoursewareFragment2.class + "- " + e.toString());
        }
        removeFragments();
    }

    /**
     * Forwards the hidden state to the video and CoursewareFragment3 children; the image fragment
     * is not told.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        CoursewareFragment vd = getVdFragment();
        if (vd != null) {
            vd.onHiddenChanged(hidden);
        }
        CoursewareFragment3 oc = getOcFragment();
        if (oc != null) {
            oc.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * The three views must be bound before onFragmentPrepared, which switches their visibility.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.emptyView);

        recyclerView = (RecyclerView) view.findViewById(R.id.coursewareList);

        emptyImage = (ImageView) view.findViewById(R.id.emptyImage);
        onFragmentPrepared();
    }

    /**
     * Rebuilds the list when there is no adapter or it holds no items; otherwise it keeps the
     * existing adapter and only refreshes the field.
     */
    public void checkAdapter() {
        if (recyclerView.getAdapter() == null) {
            onFragmentPrepared();
        } else {
            adapter = (CoursewareAdapter) recyclerView.getAdapter();
            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                onFragmentPrepared();
            }
        }
    }

    @Override
    public void onFragmentPrepared() {
        // An unknown id gives a null course, which takes the empty branch below.
        CourseBean course = new CourseDao(getAppContext()).getById(getArguments().getString("courseId"));
        Collection<CoursewareBean> items = null;
        if (course != null) {
            items = course.getCoursewareBeans();
        }
        // Empty state shows only emptyImage; the list and emptyView are hidden.
        if (items == null || items.size() == 0) {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            List<CoursewareBean> cwbs = new ArrayList<>();
            // Valid user types see every courseware; others see only those whose visible flag is
            // 1.
            if (LoginPrefs.isValidUserType(getAppContext())) {
                cwbs.addAll(items);
            } else {
                for (CoursewareBean bean : items) {
                    if (bean.getVisible() == 1) {
                        cwbs.add(bean);
                    }
                }
                // When nothing is visible, the empty image is shown, but the code still goes on to
                // attach an adapter over the empty list with no headers.
                if (cwbs.size() == 0) {
                    emptyView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // Columns = 90% of screen width / (icon width + 50dp). Example: 1920px wide, 200px
            // icons, 50dp = 100px at density 2 gives 1728 / 300 = 5.76, truncated to 5.
            int spanCount = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.9 / (getResources().getDimension(R.dimen.courseware_icon_width) + ScreenUtil.dpToPx(getAppContext(), 50.0F)));
            GridLayoutManager glm = new GridLayoutManager(getAppContext(), spanCount);
            glm.setSpanSizeLookup(new PageSpanSizeLookup(this, spanCount));
            recyclerView.setLayoutManager(glm);
            // positions where a group of type-2 1 or type-2 2 coursewares starts, each gets a header item
            int t1 = -1;
            int t2 = -1;
            // When one type appears in several separate runs, a later run overwrites the earlier
            // start, so at most one header of each kind is inserted. Example: types [1,1,2,2] give
            // t1=0 and t2=2.
            for (int i = 0; i < cwbs.size(); i++) {
                CoursewareBean cwb = cwbs.get(i);
                if (i == 0) {
                    if (cwb.getCoursewareType2() == 1) {
                        t1 = 0;
                    } else if (cwb.getCoursewareType2() == 2) {
                        t2 = 0;
                    }
                } else {
                    CoursewareBean pre = cwbs.get(i - 1);
                    if (cwb.getCoursewareType2() != pre.getCoursewareType2()) {
                        if (cwb.getCoursewareType2() == 1) {
                            t1 = i;
                        } else if (cwb.getCoursewareType2() == 2) {
                            t2 = i;
                        }
                    }
                }
            }
            // Inserting the first header shifts every later item by one, so t2 moves up when it
            // lies after t1. Example: for [1,1,2,2], t2 becomes 3, giving [H1,1,1,H2,2,2]. When t2
            // comes before t1, as in [2,1], inserting H1 at 1 and then H2 at 0 gives [H2,2,H1,1]
            // with no correction.
            if (t1 != -1 && t2 != -1) {
                if (t1 <= t2) {
                    t2++;
                }
            }
            if (t1 != -1) {
                cwbs.add(t1, new CoursewareBean(getResources().getString(R.string.course_teach_head)));
            }
            if (t2 != -1) {
                cwbs.add(t2, new CoursewareBean(getResources().getString(R.string.course_prepare_head)));
            }

            if (cwbs.size() != 0) {
                emptyView.setVisibility(View.GONE);
            }

            adapter = new CoursewareAdapter(getAppContext(), cwbs);
            recyclerView.setAdapter(adapter);

            adapter.setCoursewareListener(new CoursewareClickCallback(this));
        }
    }

    /**
     * A repeat tap on the courseware already being fetched is ignored; tapping a different one
     * cancels the running task first.
     */
    void dispatchCourseware(final CoursewareBean bean, final CoursewareAdapter.BaseCoursewareHolder holder, int version) {

        if (downloadTask != null) {
            if (bean.getCoursewareId().equals(currentCoursewareId)) {
                return;
            } else {
                downloadTask.cancel();
                downloadTask = null;
            }
        }
        currentCoursewareId = bean.getCoursewareId();

        // A null URL means the courseware info must be requested first; otherwise it opens
        // directly. Errors from either path are logged and swallowed.
        if (bean.getCoursewareUrl(getAppContext()) == null) {
            try {
                downloadCourseware(bean, holder, version);
            } catch (Exception e) {
                Logger.logError("cwf 1 " + e.toString());
            }
        } else {
            try {
                openCourseware(bean, holder, version);
            } catch (Exception e) {
                Logger.logError("cwf 2 " + e.toString());
            }
        }
    }

    /**
     * CoursewareDownloadCallback receives the id, bean, holder and version to continue once the
     * info arrives.
     */
    private void downloadCourseware(final CoursewareBean bean, final CoursewareAdapter.BaseCoursewareHolder holder, final int version) throws Exception {

        final String id = bean.getCoursewareId();

        if (downloadTask != null && !downloadTask.getCall().isCanceled()) {
            downloadTask.cancel();
        }

        downloadTask = ClassroomRequests.requestCoursewareInfo(getAppContext(), bean.getCoursewareId(), new CoursewareDownloadCallback(this, id, bean, holder, version));
    }

    /**
     * Version 0 downloads the courseware URL and any other version the origin URL. This is the
     * same choice openCourseware uses to name the cache file.
     */
    private void downloadCourseware2(final CoursewareBean bean, final CoursewareAdapter.BaseCoursewareHolder holder, final int version) throws Exception {

        final String id = bean.getCoursewareId();
        downloadTask = DownloadHelper.startDownload(
                getActivity(),
                version == 0 ? bean.getCoursewareUrl(getAppContext()) : bean.getCoursewareOrginUrl(getAppContext()),
                bean.getCoursewareId(),
                new DownloadCallback2(this, holder, id, bean, version));
    }

    /**
     * Bails out when the activity is gone or finishing, since every branch below needs it.
     */
    void openLocalFile(CoursewareBean bean, File file, int version) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int type = bean.getCoursewareType();
        switch (type) {
            // For types 1, 2, 6, 7 and 8, valid user types get DownloadFinishRunnable on the UI
            // thread; other users get PdfActivity with the file path and courseware details.
            case 1:
            case 2:
            case 6:
            case 7:
            case 8:
                if (LoginPrefs.isValidUserType(getAppContext())) {
                    getActivity().runOnUiThread(new DownloadFinishRunnable(this, version, bean, file));
                } else {
                    try {
                        // The try also covers a null task, which throws here and is only logged.
                        downloadTask.cancel();
                    } catch (Exception e) {
                        Logger.logError(CoursewareFragment2.class + "- " + e.toString());
                    }
                    downloadTask = null;
                    Intent intent = new Intent(getActivity(), PdfActivity.class);
                    intent.putExtra("itemData", bean);
                    intent.putExtra("path", file.getAbsolutePath());
                    intent.putExtra("name", bean.getCoursewareName());
                    intent.putExtra("coursewareId", bean.getCoursewareId());
                    intent.putExtra("coursewareType", bean.getCoursewareType());
                    startActivity(intent);
                }
                break;
            // Type 3 shows the file in an image child fragment; any other type is ignored.
            case 3:
                showPlayerFragment(bean.getCoursewareId(), file.getAbsolutePath());
                break;
            default:
                break;
        }
    }

    /**
     * Clears any earlier image or video child, then adds the new image fragment under its
     * class-name tag so getDbFragment can find it.
     */
    public void showPlayerFragment(String coursewareId, String path) {
        removeFragments();
        FragmentManager fm = ((AppCompatActivity) getActivity()).getFragmentManager();
        CourseWareImgFragment fragment = CourseWareImgFragment.newInstance(coursewareId, path);
        fm.beginTransaction().add(R.id.playerField, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }


    public void showVdFragment(CoursewareBean bean, String path) {

        String id = bean.getCoursewareId();
        int type = bean.getCoursewareType();
        String name = bean.getCoursewareName();

        // A result for a courseware that is no longer current is dropped.
        if (!id.equals(currentCoursewareId)) {
            return;
        }
        try {
            if (downloadTask != null) {
                downloadTask.cancel();
            }
        } catch (Exception e) {
            Logger.logError("cwf" + e);
        }
        downloadTask = null;


        removeFragments();
        // 0 leaves events active. Room states 4, 5 and 7 set -2. Otherwise -1 is set when a
        // GroupTchActivity host fails to release its whiteboard. The value reaches the child
        // through setActiveEventState.
        int clickable = 0;
        if (RoomStateHolder.Companion.getInstance().getState() == 4) {
            clickable = -2;
        } else if (RoomStateHolder.Companion.getInstance().getState() == 5) {
            clickable = -2;
        } else if (RoomStateHolder.Companion.getInstance().getState() == 7) {
            clickable = -2;
        }

        if (clickable == 0) {
            if ((getActivity() instanceof GroupTchActivity)) {
                if (!((GroupTchActivity) getActivity()).releaseWhiteboard()) {
                    clickable = -1;
                }
            }
        }

        FragmentManager fm = getActivity().getFragmentManager();
        CoursewareFragment fragment = CoursewareFragment.newInstance(
                getArguments().getString("courseId"),
                id,
                type,
                path,
                name,
                RoomStateHolder.Companion.getInstance().getState(),
                bean.getLocalUrl()
        );
        fragment.setActiveEventState(clickable);
        // Replace, not add, so the video field holds at most one CoursewareFragment.
        fm.beginTransaction().replace(R.id.videoField, fragment, fragment.getClass().toString()).commitAllowingStateLoss();
    }

    /**
     * Only dispatchCourseware calls this, and only with a non-null courseware URL, which the
     * equals call below relies on.
     */
    final void openCourseware(CoursewareBean bean, CoursewareAdapter.BaseCoursewareHolder holder, int version) throws Exception {

        // A live task already fetching this URL means a download is in progress, so the item shows
        // loading and nothing else happens. Otherwise loading is cleared and any other live task
        // is cancelled.
        if (downloadTask != null && bean.getCoursewareUrl(getAppContext()).equals(downloadTask.getRequest().getUrl()) && !downloadTask.getCall().isCanceled()) {
            holder.setLoading(true);
            Logger.logTest("cwf return 3");
            return;
        } else {
            holder.setLoading(false);
            if (downloadTask != null && !downloadTask.getCall().isCanceled()) {
                downloadTask.cancel();
            }
        }

        int type = bean.getCoursewareType();
        switch (type) {
            // file types: opened from the local cache, downloaded first if missing
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                // Cache name = cache path + hash of the URL chosen by version, so versions 0 and 1
                // of one courseware are cached apart.
                File file = new File(
                        StoragePaths.getCachePath(getAppContext()) + StringUtil.hashFileName(version == 0 ? bean.getCoursewareUrl(getAppContext()) : bean.getCoursewareOrginUrl(getAppContext()))
                );
                // Another tap may have changed the current courseware since dispatch; in that case
                // nothing is opened or downloaded.
                if (bean.getCoursewareId().equals(currentCoursewareId)) {
                    if (file.exists()) {
                        openLocalFile(bean, file, version);
                    } else {
                        try {
                            downloadCourseware2(bean, holder, version);
                        } catch (Exception e) {
                            Logger.logError("cwf 3 " + e.toString());
                        }
                    }
                } else {
                    return;
                }
                break;
            // media types: played in VideoActivity
            case 4:
            case 5:
                if (LoginPrefs.getLoginState(getAppContext()) == 2) {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("courseware", bean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    intent.putExtra("courseware", bean);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The value passed as id is the file handed to WPS and, if opening fails, the file deleted
     * before the toast.
     */
    void openWithWps(String id, String path, boolean input) {

        try {
            // The try also covers a null task.
            downloadTask.cancel();
        } catch (Exception e) {
            Logger.logError(CoursewareFragment2.class + "- " + e.toString());
        }
        downloadTask = null;

        // Without WPS installed, a dialog offers to download its installer instead of opening the
        // file.
        if (!WpsUtil.isWpsInstalled(getAppContext())) {

            AppUpdateCheckBean tb = new AppUpdateCheckBean();
            tb.setData(
                    null,
                    getResources().getString(R.string.wps_description),
                    "http://downloads.example/3rd_party/wps/WPSOffice.apk"
            );

            OptionalApkDownloader oad = new OptionalApkDownloader(getActivity(), tb.getData().getUrl(), null);
            oad.showUpdateDialog(tb.getData(), "下载");
        } else if (!WpsUtil.openFile(getAppContext(), id)) {
            try {
                FileUtil2.deleteFile(id);
            } catch (Exception e) {
                Logger.logError(CoursewareFragment2.class + "- " + e.toString());
            }

            ToastUtil.showShort(getAppContext(), R.string.wps_tips_1);
        }
    }

}
