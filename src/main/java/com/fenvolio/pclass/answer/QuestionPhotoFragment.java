/*
 * A screen for publishing a photographed question to the classroom: the user takes a photo or
 * picks one from the gallery, chooses an answer mode with four radio buttons, and sends the
 * question. A camera result (request 1501) or a gallery result (request 1502) yields a file path.
 * recognizeImage compresses that file and starts a BitmapLoadThread, and onBitmapReady shows the
 * bitmap and starts a SaveBitmapThread. submitQuestion turns pageState into a room state and sends
 * a PRoomInfo through RedisRoomSender. handleRoomState turns a room state into an
 * AnswerStatFragment or AnswerMarkFragment child in container_paper, and each child is found again
 * by its class-name tag.
 */
package com.fenvolio.pclass.answer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.FileUtil2;
import com.obvivan.tools.util.StringUtil;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.base.util.prefs.SpUtil;
import com.obvivan.tools.permission.FragmentPermissionUtils;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.SelectableAdapter;
import com.fenvolio.pclass.api.request.ApiRequests;
import com.fenvolio.pclass.util.LoginPrefs;
import com.fenvolio.pclass.old.page.superpage.BaseFragment;
import com.fenvolio.pclass.old.redis.classroom.RedisRoomSender;
import com.fenvolio.pclass.old.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.old.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.old.redis.newbeans.TestInfo;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionPhotoFragment extends BaseFragment {
    CropImageView cropView;
    Button confirmButton;
    Button cancelButton;
    View pickPanel;
    View cropPanel;
    View imagePanel;
    View popupView;
    View backView;
    View captureView;
    View submitView;
    View albumView;
    View rotateView;
    View closeView;
    /**
     * Read by submitQuestion: 0 sends room state 8, 1 sends 9, 2 sends 11, and any other value
     * sends 10. Only 0 and 2 also send the adapter's option count. The default of 0 therefore
     * means state 8 with options.
     */
    int pageState = 0;
    /**
     * One instance is attached to all four option radio buttons in onViewCreated, so it receives
     * the check changes of every one of them.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new TabCheckListener(this);
    SelectableAdapter optionAdapter;
    RecyclerView optionRecycler;
    RadioButton optionRadioA;
    RadioButton optionRadioB;
    RadioButton optionRadioC;
    RadioButton optionRadioD;
    TextView labelA;
    TextView labelB;
    TextView labelC;
    TextView labelD;

    View tipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registration here is paired with unregister in onDestroyView, so PclassOpenEvent is
        // delivered only between view creation and view destruction.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.fragment_question_photo, container, false);
    }
    @Override
    public void onDestroyView() {
        // Unregistering first stops eventSubscribe from touching popupView once the view is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // Both children are looked up by the class-name tag they were added with.
        // commitAllowingStateLoss lets removal go ahead even after state was saved, and any
        // exception is only printed, so view destruction always completes.
        try {
            Fragment answerFragmentShowing = getChildFragmentManager()
                    .findFragmentByTag(AnswerStatFragment.class.toString());
            if (answerFragmentShowing != null) {
                getChildFragmentManager().beginTransaction().remove(answerFragmentShowing)
                        .commitAllowingStateLoss();
            }
            Fragment markFragmentShowing = getChildFragmentManager().findFragmentByTag(AnswerMarkFragment.class.toString());
            if (markFragmentShowing != null) {
                getChildFragmentManager().beginTransaction().remove(markFragmentShowing)
                        .commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which is what lets popupView's
     * visibility be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        if (event.isOpen){
            popupView.setVisibility(View.VISIBLE);
        } else {
            popupView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        popupView = view.findViewById(R.id.top_dialog_view);
        backView = view.findViewById(R.id.bt_back);
        captureView = view.findViewById(R.id.bt_capture);
        submitView = view.findViewById(R.id.bt_submit);
        albumView = view.findViewById(R.id.bt_album);
        rotateView = view.findViewById(R.id.bt_rotate);
        closeView = view.findViewById(R.id.bt_close);
        cropView = (CropImageView) view.findViewById(R.id.view_cropper);
        pickPanel = view.findViewById(R.id.container_pick);
        imagePanel = view.findViewById(R.id.container_image);
        cropPanel = view.findViewById(R.id.container_cropper);

        optionRecycler = (RecyclerView) view.findViewById(R.id.recycler_option);
        optionRadioA = (RadioButton) view.findViewById(R.id.checkbox_option_a);
        optionRadioD = (RadioButton) view.findViewById(R.id.checkbox_option_d);
        optionRadioB = (RadioButton) view.findViewById(R.id.checkbox_option_b);
        optionRadioC = (RadioButton) view.findViewById(R.id.checkbox_option_c);
        labelA = (TextView) view.findViewById(R.id.checkbox_option_a_txt);
        labelD = (TextView) view.findViewById(R.id.checkbox_option_d_txt);
        labelB = (TextView) view.findViewById(R.id.checkbox_option_b_txt);
        labelC = (TextView) view.findViewById(R.id.checkbox_option_c_txt);
        tipView = view.findViewById(R.id.answer_tip_text);

        confirmButton = (Button) view.findViewById(R.id.confirm_crop);
        cancelButton = (Button) view.findViewById(R.id.cancel_crop);

        View resetButton = view.findViewById(R.id.bt_single);
        resetButton.setOnClickListener(new ResetAnswerClickListener(this));
        // Option A is checked before checkListener is attached further down, so this initial
        // selection does not fire the listener.
        optionRadioA.setChecked(true);
        labelA.setOnClickListener(new CheckBoxOneListener(this));
        labelD.setOnClickListener(new CheckBoxTwoListener(this));
        labelB.setOnClickListener(new CheckBoxThreeListener(this));
        labelC.setOnClickListener(new CheckAllClickListener(this));

        view.findViewById(R.id.pop_confirm_check_close).setOnClickListener(new RemoveFragmentClickListener(this));

        // Four blank items make the adapter start with four options, shown as one row in the
        // four-column grid. submitQuestion later reads getItemCount as the option count, so four
        // unless the adapter's list changes.
        List<SelectableAdapter.SelectableItem> optionItem = new ArrayList<>();
        optionItem.add(new SelectableAdapter.SelectableItem());
        optionItem.add(new SelectableAdapter.SelectableItem());
        optionItem.add(new SelectableAdapter.SelectableItem());
        optionItem.add(new SelectableAdapter.SelectableItem());

        optionAdapter = new SelectableAdapter(getAppContext(), optionItem);
        optionRecycler.setLayoutManager(new GridLayoutManager(getAppContext(), 4));
        optionRecycler.setAdapter(optionAdapter);

        optionRadioA.setOnCheckedChangeListener(checkListener);
        optionRadioD.setOnCheckedChangeListener(checkListener);
        optionRadioB.setOnCheckedChangeListener(checkListener);
        optionRadioC.setOnCheckedChangeListener(checkListener);

        closeView.setOnClickListener(new RefreshClickListener2(this));

        rotateView.setOnClickListener(new ReloadClickListener2(this));

        submitView.setOnClickListener(new CaptureClickListener(this));

        backView.setOnClickListener(new BackClickListener(this));

        captureView.setOnClickListener(new RefreshClickListener(this));

        // A login state of 2 shows the popup straight away. Otherwise it keeps its layout
        // visibility until a PclassOpenEvent arrives.
        if (LoginPrefs.getLoginState(getAppContext()) == 2){
            popupView.setVisibility(View.VISIBLE);
        }
        popupView.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Capturing continues only for request 2002 with the first permission granted. Any other
        // request code or a denial falls through to the camera-permission toast.
        if (requestCode == 2002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //用户授予了权限
            captureImage();
        } else {
            // 没有获取到权限，做特殊处理
            ToastUtil.showShort(getAppContext(), R.string.permission_camera_tip);
        }
    }

    final void submitQuestion(String imgUrl){

        PRoomInfo roomInfo = new PRoomInfo(getAppContext());
        // The push id is the current time in milliseconds with the string from
        // StringUtil.nextLetter appended, so two pushes in the same millisecond can still differ
        // by that suffix.
        roomInfo.setPushId(System.currentTimeMillis() + StringUtil.nextLetter());
        if (pageState == 0){
            roomInfo.setState(8);
        } else if (pageState == 1){
            roomInfo.setState(9);
        } else if (pageState == 2){
            roomInfo.setState(11);
        } else {
            roomInfo.setState(10);
        }

        roomInfo.setStage(0);

        // For example, pageState 2 sends state 11 with optionCount 4 from the four starting items,
        // while pageState 1 sends state 9 with optionCount 0.
        int optionCount = 0; // 选项个数
        // 添加选项数据
        if (pageState == 0 || pageState == 2){
            optionCount = optionAdapter.getItemCount();
        } else {
            optionCount = 0;
        }

        roomInfo.setTestInfo(new TestInfo(imgUrl, optionCount, null));
        // The delayed send reports back through PushRoomCallback, which holds this fragment.
        RedisRoomSender.INSTANCE.dealRoomRedisDelayed(getAppContext(), roomInfo, new PushRoomCallback(this));
    }

    /**
     * States 8, 9 and 11 open the answer-statistics child, with isStarted true whenever the stage
     * is non-zero. State 10 opens the marking child, and every other state is ignored.
     */
    public void handleRoomState(PRoomInfo info){
        switch (info.getState()) {
            case 8:
            case 9:
            case 11:
                showAnswerFragment(
                        info.getPushId(),
                        info.getTestInfo().getStemImgUrl(),
                        null,
                        info.getTestInfo().getRightOptionIndex(),
                        info.getTestInfo().getOptionNum(),
                        info.getStage() != 0
                );
                break;
            case 10:
                // A state-10 message without test info is dropped, because the marking child needs
                // its stem image URL.
                if (info.getTestInfo() == null) {
                    return;
                }
                final AnswerMarkFragment markFragment = AnswerMarkFragment.newInstance(
                        info.getTestInfo().getStemImgUrl(), info);
                getChildFragmentManager().beginTransaction().add(R.id.container_paper, markFragment
                        , markFragment.getClass().toString()).commitAllowingStateLoss();
                // With a student id present, RoomInfoRunnable runs 300 ms later. It runs on the
                // thread whose looper the new Handler picked up, which is the main thread for
                // calls made from UI code.
                if (!StringUtil.isBlank(info.getStudentId())) {
                    new Handler().postDelayed(new RoomInfoRunnable(this, markFragment, info), 300);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进入答案页面
     * @param pushId pushId
     * @param url 试题链接
     * @param answerUrl 答案链接
     * @param rightAnswer 答案
     * @param optionCount 选项个数
     * @param isStarted 是否已开始答题
     */
    private void showAnswerFragment(String pushId, String url, String answerUrl, String rightAnswer, int optionCount, boolean isStarted){
        // 不重复push
        Fragment answerFragmentShowing =  getChildFragmentManager()
                .findFragmentByTag(AnswerStatFragment.class.toString());
        // A second push while an AnswerStatFragment is attached is ignored, so at most one is
        // added through this method.
        if (answerFragmentShowing != null) {
            return;
        }
        final AnswerStatFragment fragment = AnswerStatFragment.newInstance(
                pushId, url, answerUrl, rightAnswer, optionCount, isStarted);
        getChildFragmentManager().beginTransaction().add(R.id.container_paper, fragment
                , fragment.getClass().toString()).commitAllowingStateLoss();
    }

    /**
     * A null path, as left by a failed gallery lookup, does nothing. Otherwise the file is
     * compressed first, and then BitmapLoadThread is started with the same path.
     */
    private void recognizeImage(String imgPath){
        if (imgPath != null){
            BitmapUtil.compressImageFile(imgPath);
            new BitmapLoadThread(this, imgPath).start();
        }
    }

    void uploadFiles(final File[] files){
        // The IP comes from the "pcl_redis_ip" preference and defaults to an empty string. It is
        // passed both to the upload and to its callback.
        final String ip = SpUtil.getString2(getAppContext(), "pcl_redis_ip", "");
        ApiRequests.uploadFiles(getAppContext(), files, ip, new AttachUploadCallback2(this, ip));
    }

    public void captureImage() {
        String tmpName = ApiRequests.createImageName(getAppContext());
        // The generated name is stored under "tt_img_path" before the camera starts, because
        // onActivityResult's 1501 branch reads the path back from there instead of from the result
        // intent.
        SpUtil.putString(getAppContext(), "tt_img_path", tmpName);
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File mFile = new File(tmpName);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil2.getFileUri(getAppContext(), mFile));
        startActivityForResult(cameraIntent, 1501);
    }

    // 有相机权限时直接拍照，否则先申请权限
    public void captureWithPermission() {
        // Request code 2002 must match the code that onRequestPermissionsResult checks before it
        // calls captureImage.
        if (FragmentPermissionUtils.requestCamera(this, 2002)) {
            captureImage();
        }
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The chosen image comes back as request 1502 and is turned into a file path in
        // onActivityResult.
        startActivityForResult(intent, 1502);
    }

    /**
     * Returns true while either child page, statistics or marking, is attached under its
     * class-name tag.
     */
    public boolean isChildShowing(){
        Fragment answerDialog = getChildFragmentManager().findFragmentByTag(AnswerStatFragment.class.toString());
        if (answerDialog != null){
            return true;
        }

        Fragment markDialog = getChildFragmentManager().findFragmentByTag(AnswerMarkFragment.class.toString());
        if (markDialog != null){
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results for either request code are ignored.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode) {
            case 1502:
                if (data != null) {
                    String filePath = null;
                    Uri selectedImage = null;
                    try {
                        // The content URI is resolved to a file path through the DATA column. A
                        // null cursor, an empty result or a missing column throws, the exception
                        // is printed, and filePath stays null.
                        selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getActivity().getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            filePath = cursor.getString(columnIndex);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    recognizeImage(filePath);
                }
                break;
            case 1501:
                // Reads the path that captureImage saved before it launched the camera.
                String imgPath = SpUtil.getString2(getAppContext(), "tt_img_path", null);
                if (imgPath != null){
                    recognizeImage(imgPath);
                }
                break;
        }
    }

    /**
     * The bitmap is kept in selectedBitmap and shown in the crop view, cropPanel is hidden, and
     * saving continues on a separate thread.
     */
    public void onBitmapReady(Bitmap bm){
        selectedBitmap = bm;
        cropView.setImageBitmap(bm);
        cropPanel.setVisibility(View.GONE);
        new SaveBitmapThread(this, bm).start();
    }

    Bitmap selectedBitmap;
    String	imagePath;
}
