/*
 * Lets the user build a classroom question and push it to the room. Four radio buttons, kept
 * mutually exclusive, pick the question kind. A stem image can come from the camera, the gallery,
 * the cached screenshot file or showBitmap, and each path ends by showing the bitmap in the crop
 * view and setting imagePath. Pushing saves the cropped image, uploads it, and then submitTest
 * builds a PRoomInfo from questionType and the adapter's selection and hands it to RoomController.
 * On success, onRoomInfo adds a ChoiceStatFragment or a BroadTaskFragment to testViewGroup, and
 * onDestroyView removes them again. The EventBus registration in onCreateView pairs with the
 * unregistration in onDestroyView, and PclassOpenEvent shows or hides the push button.
 */
package com.fenvolio.pclass.page.courseware;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.StringUtils;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.prefs.PrefsHelper;
import com.obvivan.tools.debounce.ClickDebouncer;
import com.obvivan.tools.permission.FragmentPermission;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.OptionAdapter2;
import com.fenvolio.pclass.db.dao.WbAnswerDao;
import com.fenvolio.pclass.device.LoginPrefs;
import com.fenvolio.pclass.http.ApiRequests2;
import com.fenvolio.pclass.http.bean.AttachBean;
import com.fenvolio.pclass.http.callback.StringCallback;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.redis.listener.RoomCallback;
import com.fenvolio.pclass.redis.classroom.RoomController;
import com.fenvolio.pclass.redis.newbeans.PRoomInfo;
import com.fenvolio.pclass.redis.newbeans.PclassOpenEvent;
import com.fenvolio.pclass.redis.newbeans.PushChangeEvent;
import com.fenvolio.pclass.redis.newbeans.TestInfo;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class TestPageFragment extends BaseFragment {

    View cameraBtn, albumBtn, screenBtn, judgeView;
    View optionView;
    View addBtn, minusBtn, pushBtn;
    View viewGroup, emptyTitleView, loadingView;
    RecyclerView choiceRecyclerView;
    RadioButton choiceRadio, choice2Radio, judgeRadio, answerRadio;
    TextView choiceText, choice2Text, judgeText, answerText;
    Button wrongBtn, rightBtn;

    CropImageView contentImageView;

    /**
     * Set only by showBitmap; the image the user sees and crops lives in contentImageView.
     */
    Bitmap currentBitmap;

    /**
     * Local file of the current stem image. The push button uploads the cropped view only when
     * this is non-empty; null or empty means the question goes out with no image. It is set by the
     * screenshot button, loadImage and showBitmap, and cleared by the close button.
     */
    String imagePath;

    /**
     * Set by the radio listener: 0 for choiceRBtn, 2 for choice2RBtn, 1 for judgeRBtn, 3 for
     * answerRBtn. submitTest maps it to the room state: 0 to 8, 1 to 9, 2 to 11, and anything else
     * to 10.
     */
    int questionType = 0; //默认单选


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so the subscription lasts as long as the
        // view. Registering twice without that unregister would make EventBus throw.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.layout_fragment_tag_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pushBtn = view.findViewById(R.id.pushBtn);
        cameraBtn = view.findViewById(R.id.cameraBtn);
        albumBtn = view.findViewById(R.id.albumBtn);
        screenBtn = view.findViewById(R.id.screenBtn);
        optionView = view.findViewById(R.id.optionView);

        minusBtn = view.findViewById(R.id.minusBtn);
        addBtn = view.findViewById(R.id.addBtn);
        choiceRecyclerView = (RecyclerView) view.findViewById(R.id.choiceRecyclerView);
        choiceRadio = (RadioButton) view.findViewById(R.id.choiceRBtn);
        choice2Radio = (RadioButton) view.findViewById(R.id.choice2RBtn);
        judgeRadio = (RadioButton) view.findViewById(R.id.judgeRBtn);
        answerRadio = (RadioButton) view.findViewById(R.id.answerRBtn);
        choiceText = (TextView) view.findViewById(R.id.choiceTxt);
        choice2Text = (TextView) view.findViewById(R.id.choice2Txt);
        judgeText = (TextView) view.findViewById(R.id.judgeTxt);
        answerText = (TextView) view.findViewById(R.id.answerTxt);

        judgeView = view.findViewById(R.id.judgeView);
        rightBtn = (Button) view.findViewById(R.id.rightBtn);
        wrongBtn = (Button) view.findViewById(R.id.wrongBtn);

        contentImageView = (CropImageView) view.findViewById(R.id.contentImgView);

        loadingView = view.findViewById(R.id.loadingView);

        viewGroup = view.findViewById(R.id.viewGroup);
        emptyTitleView = view.findViewById(R.id.emptyTestTitleView);
        view.findViewById(R.id.closeImgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only imagePath is cleared. The crop view keeps its bitmap while emptyTitleView
                // is shown again, and the next push goes out without an image because the push
                // path checks imagePath.
                imagePath = null;
                emptyTitleView.setVisibility(View.VISIBLE);
            }
        });

        // Checked before checkedChangeListener is attached below, so this start-up selection does
        // not call adapter.reset, which does not exist yet, and does not change panel visibility.
        // questionType already defaults to 0 to match.
        choiceRadio.setChecked(true);
        // Each label checks its own radio button, which then runs through checkedChangeListener
        // just like a direct tap.
        choiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceRadio.setChecked(true);
            }
        });
        choice2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice2Radio.setChecked(true);
            }
        });
        judgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgeRadio.setChecked(true);
            }
        });
        answerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerRadio.setChecked(true);
            }
        });

        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing this fragment runs onDestroyView, which also removes any stat or task
                // fragment it added.
                getFragmentManager().beginTransaction().remove(TestPageFragment.this).commitAllowingStateLoss();
            }
        });

        // The grid starts with four blank options; the add and minus buttons change the count
        // through the adapter.
        List<OptionAdapter2.OptionItem> items = new ArrayList<>();
        items.add(new OptionAdapter2.OptionItem());
        items.add(new OptionAdapter2.OptionItem());
        items.add(new OptionAdapter2.OptionItem());
        items.add(new OptionAdapter2.OptionItem());

        adapter = new OptionAdapter2(getAppContext(), items);
        int cols;
        // Four columns are used only when 1140/1280 of the screen width, minus 844 dt_1 units,
        // still leaves more than 274 dt_1 units. With dt_1 at 1 px, a width of 1280 gives 1140 -
        // 844 = 296, which is over 274, so 4 columns. A width of 1200 gives about 1068 - 844 =
        // 224, so 3.
        if (DisplayUtil.getScreenWidth(getActivity()) * 1140 / 1280 - getResources().getDimension(R.dimen.dt_1) * 844f > getResources().getDimension(R.dimen.dt_1) * 274f) {
            cols = 4;
        } else {
            cols = 3;
        }
        choiceRecyclerView.setLayoutManager(new GridLayoutManager(getAppContext(), cols));
        choiceRecyclerView.setAdapter(adapter);

        // Attached only after the adapter is built, because the two choice branches call
        // adapter.reset().
        choiceRadio.setOnCheckedChangeListener(checkedChangeListener);
        choice2Radio.setOnCheckedChangeListener(checkedChangeListener);
        judgeRadio.setOnCheckedChangeListener(checkedChangeListener);
        answerRadio.setOnCheckedChangeListener(checkedChangeListener);

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.addOption();
            }
        });

        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.removeLastOption();
            }
        });

        screenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Briefly disables the button so a quick double tap does not start two decode
                // threads.
                ClickDebouncer.disableTemporarily(v);
                //截图
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Reads the same cache file that showBitmap writes. Decoding runs on
                            // this worker thread, and the views are updated back on the UI thread.
                            final String path = StoragePaths.getCachePath(getAppContext()) + "temp.jpg";
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = false;
                            final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                            // A missing or undecodable file gives null, and the screen stays as it
                            // was.
                            if (bitmap == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imagePath = path;
                                    contentImageView.setImageBitmap(bitmap);
                                    emptyTitleView.setVisibility(View.GONE);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        // The camera opens only after the permission check in requestCameraPermission.
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickDebouncer.disableTemporarily(v);
                //拍照

                requestCameraPermission();
            }
        });

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickDebouncer.disableTemporarily(v);
                //相册
                openAlbum();
            }
        });

        // The push button is shown at start only when the login state is 2. Later PclassOpenEvent
        // posts can show or hide it.
        if (LoginPrefs.getLoginState(getAppContext()) == 2) {
            pushBtn.setVisibility(View.VISIBLE);
        }

        pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again at click time, so a visible button does nothing unless the login
                // state is still 2.
                if (LoginPrefs.getLoginState(getAppContext()) == 2) {
                    loadingView.setVisibility(View.VISIBLE);
                    // The loading view and the disabled button stay until an upload or push
                    // callback resets them, which blocks a second push in the meantime.
                    pushBtn.setEnabled(false);

                    // Stored answers are cleared on every push attempt, before the push has
                    // succeeded.
                    new WbAnswerDao(getAppContext()).deleteAll();

                    if (StringUtils.isEmpty(imagePath)) {
                        // With no image, the question is submitted directly with a null stem URL.
                        submitTest(null);
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                String path;
                                try {
                                    // The save runs off the UI thread, and only the cropped region
                                    // of contentImageView is written to a new file. The file at
                                    // imagePath is not what gets uploaded.
                                    path = ApiRequests2.createQrPhotoFile(getAppContext());
                                    FileUtil.saveBitmap(path, contentImageView.getCroppedBitmap());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // Null marks the failure for the UI-thread branch below, which
                                    // then shows the network error and re-enables push.
                                    path = null;
                                }

                                // Nothing runs if the activity is gone or finishing. If saving
                                // failed, the loading view and push button are reset.
                                final Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    final String finalPath = path;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (finalPath != null) {
                                                // A single file is uploaded, and its callback
                                                // carries the push on to submitTest.
                                                uploadImages(new File[]{new File(finalPath)});
                                            } else {
                                                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                                                loadingView.setVisibility(View.GONE);
                                                pushBtn.setEnabled(true);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }
            }
        });
    }

    private void uploadImages(File[] files) {

        final String redisIp = PrefsHelper.getString(getAppContext(), "pcl_redis_ip", "");
        ApiRequests2.uploadFiles(getAppContext(), files, redisIp, new StringCallback() {
            @Override
            public void onString(String s) throws Exception {
                AttachBean attachBean = new Gson().fromJson(s, AttachBean.class);
                if (attachBean.getResult() == 1 && !StringUtils.isEmpty(attachBean.getUrl())) {
                    submitTest("http://" + redisIp + "/" + attachBean.getUrl());
                } else {
                    // Reuses the error callback, so a rejected upload resets the UI the same way a
                    // network failure does.
                    onError(null, null);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
                loadingView.setVisibility(View.GONE);
                pushBtn.setEnabled(true);
            }
        });
    }

    /**
     * Builds and pushes the room state for the current question. imgUrl is null when no image is
     * attached.
     */
    private void submitTest(String imgUrl) {
        final PRoomInfo roomInfo = new PRoomInfo(getAppContext());
        // onRoomInfo later passes this id on to ChoiceStatFragment to identify the push.
        roomInfo.setPushId(System.currentTimeMillis() + StringUtils.generateId());
        if (questionType == 0) {
            roomInfo.setState(8);
        } else if (questionType == 1) {
            roomInfo.setState(9);
        } else if (questionType == 2) {
            roomInfo.setState(11);
        } else {
            roomInfo.setState(10);
        }
        roomInfo.setStage(0);
        // Only the two choice types, 0 and 2, carry the adapter's selected count; the judge and
        // answer types send 0. For a choice question with two options marked, rightOption is 2.
        int rightOption = 0;
        switch (questionType) {
            case 0:
            case 2:
                rightOption = adapter.getSelectedCount();
                break;
        }
        roomInfo.setTestInfo(new TestInfo(imgUrl, rightOption, null));

        // Every callback hides the loading view and re-enables push. Only onSuccess posts
        // PushChangeEvent(true) and shows a result fragment; onStart shows the
        // hint_should_over_answer toast instead.
        RoomController.INSTANCE.saveStateAndStartPush(getAppContext(), roomInfo, new RoomCallback() {
            @Override
            public void onStart() {
                ToastUtil.showShortToastRes(getAppContext(), R.string.hint_should_over_answer);
                loadingView.setVisibility(View.GONE);
                pushBtn.setEnabled(true);
            }

            @Override
            public void onError(@NotNull Exception e) {
                loadingView.setVisibility(View.GONE);
                pushBtn.setEnabled(true);
                ToastUtil.showShortToastRes(getAppContext(), R.string.error_net);
            }

            @Override
            public void onSuccess(@NotNull PRoomInfo roomInfo) {
                loadingView.setVisibility(View.GONE);
                pushBtn.setEnabled(true);
                EventBus.getDefault().post(new PushChangeEvent(true));
                onRoomInfo(roomInfo);
            }
        });
    }

    /**
     * Keeps the four radios mutually exclusive by hand. Checking one unchecks the other three, and
     * those unchecks come back into this listener with isChecked false, which is ignored. Both
     * panels are hidden first, so answerRBtn (type 3) leaves neither the option grid nor the judge
     * buttons visible.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                optionView.setVisibility(View.GONE);
                judgeView.setVisibility(View.GONE);

                switch (buttonView.getId()) {
                    case R.id.choiceRBtn:
                        choice2Radio.setChecked(false);
                        judgeRadio.setChecked(false);
                        answerRadio.setChecked(false);
                        questionType = 0;
                        optionView.setVisibility(View.VISIBLE);
                        // Switching between the two choice kinds clears the option state held by
                        // the adapter.
                        adapter.reset();
                        break;

                    case R.id.choice2RBtn:
                        choiceRadio.setChecked(false);
                        judgeRadio.setChecked(false);
                        answerRadio.setChecked(false);
                        questionType = 2;
                        optionView.setVisibility(View.VISIBLE);
                        adapter.reset();
                        break;

                    case R.id.judgeRBtn:
                        choiceRadio.setChecked(false);
                        choice2Radio.setChecked(false);
                        answerRadio.setChecked(false);
                        questionType = 1;
                        // Each time this type is chosen, both judge buttons are re-enabled and set
                        // back to the same neutral background and text color.
                        rightBtn.setEnabled(true);
                        wrongBtn.setEnabled(true);
                        judgeView.setVisibility(View.VISIBLE);
                        wrongBtn.setBackgroundResource(R.drawable.br_color_l11_white);
                        wrongBtn.setTextColor(getResources().getColor(R.color.f17));
                        rightBtn.setBackgroundResource(R.drawable.br_color_l11_white);
                        rightBtn.setTextColor(getResources().getColor(R.color.f17));
                        break;

                    case R.id.answerRBtn:
                        choiceRadio.setChecked(false);
                        choice2Radio.setChecked(false);
                        judgeRadio.setChecked(false);
                        questionType = 3;
                        break;
                }
            }
        }
    };


    /**
     * 2002 is the request code that onRequestPermissionsResult checks. When requestCamera returns
     * true, the camera opens right away.
     */
    public void requestCameraPermission() {
        if (FragmentPermission.requestCamera(TestPageFragment.this, 2002)) {
            openCamera();
        }
    }

    public void openCamera() {
        // The target path is kept in preferences under tt_img_path so that onActivityResult can
        // read it back for request 1501. The camera writes the full image to this file through
        // EXTRA_OUTPUT.
        String path = ApiRequests2.createQrPhotoFile(getAppContext());
        PrefsHelper.putString(getAppContext(), "tt_img_path", path);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(getAppContext(), file));
        startActivityForResult(intent, 1501);
    }

    public void openAlbum() {
        // The result comes back to onActivityResult under 1502 as a content URI.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, 1502);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera opens only when the result is non-empty and its first entry is granted; every
        // other case shows the camera-disabled toast.
        if (requestCode == 2002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtil.showShortToastRes(getAppContext(), R.string.auth_hint_disable_camera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the current image stays in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1501:
                    String path = PrefsHelper.getString(getAppContext(), "tt_img_path", null);
                    if (path != null) {
                        loadImage(path);
                    }
                    break;

                case 1502:
                    if (data != null) {
                        String filePath = null;
                        try {
                            Uri uri = data.getData();
                            // The picked URI is resolved to a file path through the MediaStore
                            // DATA column. If the query or lookup throws, filePath stays null and
                            // loadImage does nothing.
                            String[] fileColumns = {android.provider.MediaStore.Images.Media.DATA};
                            Cursor cursor = getActivity().getContentResolver().query(uri, fileColumns, null, null, null);
                            try {
                                cursor.moveToFirst();
                                int nCol = cursor.getColumnIndex(fileColumns[0]);
                                filePath = cursor.getString(nCol);
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadImage(filePath);
                    }
                    break;
            }
        }
    }

    /**
     * Ignores a null path. The file goes through BitmapUtil.compressBitmapFile on the calling
     * thread, then is decoded on a worker thread and shown on the UI thread. imagePath is also set
     * there, so the next push uploads this image.
     */
    private void loadImage(final String path) {
        if (path != null) {
            BitmapUtil.compressBitmapFile(path);

            new Thread() {
                @Override
                public void run() {
                    try {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imagePath = path;
                                contentImageView.setImageBitmap(bitmap);
                                emptyTitleView.setVisibility(View.GONE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    OptionAdapter2 adapter;


    /**
     * Shows the result view for a pushed room state. States 8, 9 and 11 share ChoiceStatFragment;
     * state 10 gets a BroadTaskFragment only when it has test info; any other state is ignored. A
     * non-zero stage becomes showTitle.
     */
    public void onRoomInfo(PRoomInfo roomInfo) {
        int state = roomInfo.getState();
        switch (state) {
            case 8: //单选题
            case 9: //判断题
            case 11: //多选题
                showChoiceFragment(roomInfo.getPushId(), roomInfo.getTestInfo().getStemImgUrl(), null, roomInfo.getTestInfo().getRightOptionIndex(), roomInfo.getTestInfo().getOptionNum(), roomInfo.getStage() != 0);
                break;
            case 10: //任务
                if (roomInfo.getTestInfo() != null) {
                    BroadTaskFragment broadTaskFragment = BroadTaskFragment.newInstance(roomInfo.getTestInfo().getStemImgUrl(), roomInfo);
                    // Tagged with its class string so that onDestroyView can find and remove it.
                    getFragmentManager().beginTransaction().add(R.id.testViewGroup, broadTaskFragment, broadTaskFragment.getClass().toString()).commitAllowingStateLoss();
                }
                break;
        }
    }


    /**
     * 展示选择的答案界面
     */
    private void showChoiceFragment(String pushId, String answerPath, String usersJson, String rightAnswer, int optionNum, boolean showTitle) {
        // Lookup and add use the same class-string tag. A second call while one is attached
        // therefore adds nothing, and the attached fragment keeps its original arguments.
        Fragment choiceFragment = getFragmentManager().findFragmentByTag(ChoiceStatFragment.class.toString());
        if (choiceFragment == null) {
            choiceFragment = ChoiceStatFragment.newInstance(pushId, answerPath, usersJson, rightAnswer, optionNum, showTitle);
            getFragmentManager().beginTransaction().add(R.id.testViewGroup, choiceFragment, choiceFragment.getClass().toString()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        // The result fragments were added to this same fragment manager rather than as nested
        // children, so they are removed here explicitly. commitAllowingStateLoss lets this run
        // even after the state has been saved.
        Fragment fragment = getFragmentManager().findFragmentByTag(ChoiceStatFragment.class.toString());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        fragment = getFragmentManager().findFragmentByTag(BroadTaskFragment.class.toString());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Delivered on the main thread, so pushBtn can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSubscribe(PclassOpenEvent event) {
        if (event.isOpen) {
            pushBtn.setVisibility(View.VISIBLE);
        } else {
            pushBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the bitmap at once, then writes it to the cache file temp.jpg on a worker thread. That
     * is the file the screenshot button later decodes, and imagePath is pointed at it so a push
     * uploads this image.
     */
    public void showBitmap(final Bitmap bitmap) {
        currentBitmap = bitmap;
        contentImageView.setImageBitmap(bitmap);
        emptyTitleView.setVisibility(View.GONE);

        new Thread() {
            @Override
            public void run() {
                try {
                    imagePath = StoragePaths.getCachePath(getAppContext()) + "temp.jpg";
                    FileUtil.saveBitmap(imagePath, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
