/*
 * Runs a whiteboard screen. It wires toolbar buttons and popups to a WhiteBoardView, keeps
 * drawings over several numbered pages through PageStorage, inserts photos from the camera or
 * gallery after a crop step, and records the board with ScreenRecordController. currentPage and
 * pageCount are shared by the page bar, switchToPage, addPage and applyPageList, and pageCount is
 * mirrored into the fragment arguments under "pageNum". Each page change stores the board's data
 * first, resets the board, and then loads the target page on the main thread after a 300 ms pause
 * on a worker thread. A locked flag, set for 2 s by lockClicks, makes most handlers ignore taps
 * around recording start and stop. Recording starts only after a microphone permission check and a
 * 3-2-1 countdown, and progress callbacks then enforce time and storage limits.
 */
package com.fenvolio.whiteboard.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.device.DeviceEvent;
import com.obvivan.tools.dialog.FrameDialog;
import com.obvivan.tools.permission.PermissionUtil;
import com.obvivan.tools.util.BitmapUtil;
import com.obvivan.tools.util.FileUtil;
import com.obvivan.tools.util.StoragePaths;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.util.ViewUtil;
import com.fenvolio.videotapetest.record.screen.ScreenRecordController;
import com.fenvolio.whiteboard.Resources;
import com.fenvolio.whiteboard.core.action.PointAction;
import com.fenvolio.whiteboard.core.bean.CPoint;
import com.fenvolio.whiteboard.core.bean.InitInfo;
import com.fenvolio.whiteboard.core.display.DisplayUtils;
import com.fenvolio.whiteboard.core.display.PageStorage;
import com.fenvolio.whiteboard.core.listener.OnClickActionListener;
import com.fenvolio.whiteboard.core.listener.OnRecordListener;
import com.fenvolio.whiteboard.core.pen.EraserSizePopup;
import com.fenvolio.whiteboard.core.pen.ImagePickerPopup;
import com.fenvolio.whiteboard.core.pen.PenSettingsPopup;
import com.fenvolio.whiteboard.core.pen.ShapePopup;
import com.fenvolio.whiteboard.core.pen.TextBoxPopup;
import com.fenvolio.whiteboard.core.pen.TextStylePopup;
import com.fenvolio.whiteboard.core.view.WhiteBoardView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Fragment hosting the board. Create it through newInstance so that getArguments() is never null;
 * getInitInfo and the page-count helpers rely on that.
 */
public class WhiteBoardFragment extends Fragment {

	ViewGroup rootLayout;
	WhiteBoardView boardView;
	View loadView;
	ImageView loadAnimImage;
	View pageBar;
	ImageButton prevButton;
	ImageButton nextButton;
	TextView pageText;
	View backButton;
	View clearButton;
	View textButton;
	View shapeButton;
	View textLayer;
	View undoButton;
	View redoButton;
	ViewGroup imageContainer;
	
	View handButton;
	View penButton;
	ImageView penIcon;
	ImageView textIcon;
	View eraserButton;
	View imageButton;
	
	View saveButton;
	View recordButton;

	View stopRecordButton;
	View recordRemindView;
	TextView recordRemindText;
	TextView timeText;
	View timeLayout;
	View redTimeDot;
	OnRecordListener recordListener;
	
	PenSettingsPopup penPanel;
	EraserSizePopup eraserPanel;
	ImagePickerPopup imagePanel;
	TextBoxPopup textInputPanel;
	TextStylePopup textPanel;
	ShapePopup shapePanel;
	FrameDialog clearDialog;
	
	/**
	 * Read in onViewCreated, so a value set by setRecordButtonsVisible before the view exists
	 * still applies.
	 */
	boolean recordVisible = true;
	String recordPath;
	/**
	 * Elapsed recording time in whole seconds times 1000, updated by onProgress and reported to
	 * recordListener.
	 */
	int recordTimeMs;
	ScreenRecordController recorder;
	
	/**
	 * Pages are 1-based, and currentPage stays within 1..pageCount. isPageLimitReached caps growth
	 * at 10 pages.
	 */
	int pageCount = 1, currentPage = 1;

    /**
     * When true, onViewCreated skips restoring page 1 and onStop skips persisting. It must be set
     * through disableSave before the view is created for the restore to be skipped.
     */
    boolean saveDisabled = false;
    AnimationDrawable loadAnim;

    /**
     * Stores InitInfo in the arguments Bundle, so it survives fragment recreation. getInitInfo
     * reads it back lazily.
     */
    public static WhiteBoardFragment newInstance(InitInfo initInfo) {
		WhiteBoardFragment fragment = new WhiteBoardFragment();
		Bundle args = new Bundle();
		args.putSerializable("initInfo", initInfo);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised here so that dpToPx and getStatusBarHeight work once the view handlers run.
        DisplayUtils.init(getActivity().getApplicationContext());
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Resources.LayoutRes.fragment_white_board, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootLayout = (ViewGroup) view.findViewById(Resources.IdRes.wb_viewgroup);
		boardView = (WhiteBoardView) view.findViewById(Resources.IdRes.wb_view);
		onVisibilityChanged(true);
		// Puts the board's surface above the window so the drawing is not hidden behind other
		// views.
		boardView.setZOrderOnTop(true);
		boardView.setZOrderMediaOverlay(true);
		
		boardView.setOnClickActionListener(new OnClickActionListener() {
			
			// "I" tags the overlay of a selected image
			@Override
			public void onImageSelected(final float x, final float y, float width, float height) {
				if(locked)
					return;
				imageContainer.setTag("I");
				imageContainer.removeAllViews();
				// The margin is 8 dp in pixels. At density 2 it is 16 px, which makes the dashed
				// frame extend 16 px past each edge of the image and the delete label 128×80 px.
				int margin = DisplayUtils.dpToPx(getActivity().getApplicationContext(), 8f);
				View lineView = new View(getActivity().getApplicationContext());
				lineView.setBackgroundResource(Resources.DrawableRes.br_blue_line_dash);
				lineView.setX(x - margin);
				lineView.setY(y - margin);
				lineView.setLayoutParams(new ViewGroup.LayoutParams((int)width + margin * 2, (int)height + margin * 2));
				
				TextView delText = new TextView(getActivity().getApplicationContext());
				delText.setGravity(Gravity.CENTER);
				delText.setTextColor(getResources().getColor(Resources.ColorRes.color_white));
				delText.setTextSize(margin);
				delText.setText(getResources().getString(Resources.StringRes.wb_tag_del));
				delText.setBackgroundResource(Resources.DrawableRes.wb_btn_selector_imgdel);
				delText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(locked)
							return;
						boardView.deleteSelectedImage();
						imageContainer.removeAllViews();
					}
				});
				int w = margin * 8;
				int h = margin * 5;
				// Centres the label horizontally over the image and lifts it two margins plus its
				// own height above the top edge. For example, x=100, width=200, w=128 gives a
				// label x of 136.
				delText.setX(x + (width - w) / 2);
				delText.setY(y - margin * 2 - h);
				delText.setLayoutParams(new ViewGroup.LayoutParams(w, h));
				
				imageContainer.addView(lineView);
				imageContainer.addView(delText);
			}
			
			@Override
			public void onImageUnselected() {
				if(locked)
					return;
				if(getActivity()==null || getActivity().isFinishing())
					return;
				// Clears only an overlay tagged by image selection, so an image deselection does
				// not wipe the delete label of a selected action. The removal is posted through
				// runOnUiThread because it touches views.
				if(imageContainer.getTag()!=null && imageContainer.getTag().toString().equals("I"))
					getActivity().runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	imageContainer.removeAllViews();
	                    }
	                });
			}

			// "S" tags the overlay of a selected drawn action
			@Override
			public void onActionSelected(final PointAction action) {
				if(locked)
					return;
				// The anchor point is required to position the label, so a selection without one
				// shows nothing.
				if(action==null || action.getAnchorPoint()==null)
					return;
				imageContainer.setTag("S");
				imageContainer.removeAllViews();
				int margin = DisplayUtils.dpToPx(getActivity().getApplicationContext(), 8f);
				
				TextView delText = new TextView(getActivity().getApplicationContext());
				delText.setGravity(Gravity.CENTER);
				delText.setTextColor(getResources().getColor(Resources.ColorRes.color_white));
				delText.setTextSize(margin);
				delText.setText(getResources().getString(Resources.StringRes.wb_tag_del));
				delText.setBackgroundResource(Resources.DrawableRes.wb_btn_selector_imgdel);
				delText.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(locked)
							return;
						boardView.removeAction(action);
						imageContainer.removeAllViews();
					}
				});
				CPoint point = action.getAnchorPoint();
				int w = margin * 8;
				int h = margin * 5;
				// Centres the label horizontally on the anchor and rests its bottom edge on the
				// anchor's y.
				delText.setX(point.x - w / 2);
				delText.setY(point.y - h);
				delText.setLayoutParams(new ViewGroup.LayoutParams(w, h));
				
				imageContainer.addView(delText);
			}

			@Override
			public void onActionUnselected() {
				if(locked)
					return;
				if(getActivity()==null || getActivity().isFinishing())
					return;
				if(imageContainer.getTag()!=null && imageContainer.getTag().toString().equals("S"))
					getActivity().runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	imageContainer.removeAllViews();
	                    }
	                });
			}
		});
		
		loadView = view.findViewById(Resources.IdRes.wb_load);
		loadAnimImage = (ImageView) view.findViewById(Resources.IdRes.wb_load_anim);
		
		pageBar = view.findViewById(Resources.IdRes.wb_page);
		prevButton = (ImageButton) view.findViewById(Resources.IdRes.wb_btn_left);
		nextButton = (ImageButton) view.findViewById(Resources.IdRes.wb_btn_right);
		pageText = (TextView) view.findViewById(Resources.IdRes.wb_txt_page);
		
		backButton = view.findViewById(Resources.IdRes.wb_btn_back);
		clearButton = view.findViewById(Resources.IdRes.wb_btn_clear);
		textButton = view.findViewById(Resources.IdRes.wb_btn_txt);
		shapeButton = view.findViewById(Resources.IdRes.wb_btn_shape);
		textLayer = view.findViewById(Resources.IdRes.wb_txt_view);
		undoButton = view.findViewById(Resources.IdRes.wb_btn_undo);
		redoButton = view.findViewById(Resources.IdRes.wb_btn_redo);
		imageContainer = (ViewGroup) view.findViewById(Resources.IdRes.wb_img_view);
		
		handButton = view.findViewById(Resources.IdRes.wb_btn_hand);
		penButton = view.findViewById(Resources.IdRes.wb_btn_pen);
		penIcon = (ImageView) view.findViewById(Resources.IdRes.wb_img_pen);
		textIcon = (ImageView) view.findViewById(Resources.IdRes.wb_img_txt);
		eraserButton = view.findViewById(Resources.IdRes.wb_btn_eraser);
		imageButton = view.findViewById(Resources.IdRes.wb_btn_img);
		saveButton = view.findViewById(Resources.IdRes.wb_btn_save);
		recordButton = view.findViewById(Resources.IdRes.wb_btn_record);
		stopRecordButton = view.findViewById(Resources.IdRes.wb_btn_stop_record);
		recordRemindView = view.findViewById(Resources.IdRes.record_remind_view);
		recordRemindText = (TextView) view.findViewById(Resources.IdRes.record_remind_txt);
		timeText = (TextView) view.findViewById(Resources.IdRes.wb_txt_time);
		timeLayout = view.findViewById(Resources.IdRes.wb_view_time);
		redTimeDot = view.findViewById(Resources.IdRes.wb_red_time);
		
		boardView.setLoadView(loadView);
		
		// On dismiss, applies the chosen pen. Size is scaled by the 1 dp dimension and alpha 0..1
		// becomes 0..255, so size 3 with a 2 px dimension and alpha 0.5 give 6 px and 127 after
		// the int cast.
		penPanel = new PenSettingsPopup(getActivity(), new PenSettingsPopup.DismissListener() {
			@Override
			public void onDismiss() {
				penIcon.setColorFilter(penPanel.getCurrentColor());
				boardView.setPen(penPanel.getCurrentColor(), penPanel.getPenSize() * getResources().getDimension(Resources.DimenRes.pain_size_1dp), (int)(255 * penPanel.getAlpha()));
			}
		});
		textPanel = new TextStylePopup(getActivity().getApplicationContext(), new PenSettingsPopup.DismissListener() {
			@Override
			public void onDismiss() {
				textIcon.setColorFilter(textPanel.getCurrentColor());
			}
		});
		eraserPanel = new EraserSizePopup(getActivity().getApplicationContext());
		shapePanel = new ShapePopup(getActivity().getApplicationContext(), new ShapePopup.ShapeSelectListener() {
			
			@Override
			public void onShapeSelected(int shape) {
				boardView.setTraceType(shape);
				highlightShapeButton();
			}
		});
		
		imagePanel = new ImagePickerPopup(getActivity().getApplicationContext(), new ImagePickerPopup.PickerCallback() {
			@Override
			public void onAlbumClick() {
				openGallery();
			}
			
			@Override
			public void onCameraClick() {
				requestCameraPermission();
			}
		});
		
		textInputPanel = new TextBoxPopup(getActivity().getApplicationContext(), new TextBoxPopup.OnTextEnteredListener() {
			
			@Override
			public void onTextEntered(String text, int viewWidth, int viewHeight, int posX, int posY, int textSize) {
				boardView.addText(text, viewWidth, viewHeight, posX, posY, textSize);
			}
		});
		
		// The hand tool sets trace type 3 and shows the overlay container again, which
		// resetToolButtons has just hidden.
		handButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				resetToolButtons();
				handButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_mover_pressed);
				boardView.setTraceType(3);
				imageContainer.removeAllViews();
				imageContainer.setVisibility(View.VISIBLE);
			}
		});
		penButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				// A tap on the pen while it is already the active tool (type 1) toggles its
				// settings panel. A tap from another tool only switches to the pen.
				if(boardView.getTraceType()==1) {
					if(penPanel.isPopupShowing())
						penPanel.hide();
					else
						penPanel.showAt(penButton);
				}
				resetToolButtons();
				penButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_brushes_pressed);
				boardView.setTraceType(1);
				
			}
		});
		eraserButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				// Same toggle pattern as the pen. The eraser panel opens only when trace type 2 is
				// already active.
				if(boardView.getTraceType()==2) {
					if(eraserPanel.isPanelShowing())
						eraserPanel.hidePanel();
					else
						eraserPanel.show(eraserButton);
				}
				resetToolButtons();
				eraserButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_eraser_pressed);
				boardView.setTraceType(2);
				
			}
		});
		imageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				// Commits any in-progress edit before the picker opens. canAddImage blocks the
				// panel with a toast when the board refuses more images.
				boardView.finishEditing();
				if(imageContainer.getVisibility()==View.VISIBLE)
					imageContainer.removeAllViews();
				if(imagePanel.isPanelShowing())
					imagePanel.hidePanel();
				else if(!boardView.canAddImage())
					Toast.makeText(getActivity(), Resources.StringRes.wb_img_full, Toast.LENGTH_SHORT).show();
				else
					imagePanel.show(imageButton);
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				boardView.finishEditing();
				// saveScreen writes a JPEG under the save path and announces it to the media
				// scanner before the toast is shown.
				saveScreen();
				Toast.makeText(getActivity(), getResources().getString(Resources.StringRes.wb_save_in)+"示例相册", Toast.LENGTH_SHORT).show();
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				if(imageContainer.getVisibility()==View.VISIBLE)
					imageContainer.removeAllViews();
				// Kept in a field so closeAllPanels can hide the dialog. Only the positive choice
				// clears the board.
				clearDialog = new FrameDialog.Builder(getActivity())
				.setMessage(Resources.StringRes.wb_del_clear)
				.setPositiveButton(Resources.StringRes.dialog_choice_y, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						boardView.clearBoard();
						
					}
				})
				.setNegativeButton(Resources.StringRes.dialog_choice_n, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				clearDialog.show();
			}
		});
		
		undoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked || !navEnabled)
					return;
				// Shared by undo and redo. A tap on either blocks both for 500 ms, and the flag is
				// restored by a posted runnable.
				navEnabled = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						navEnabled = true;
					}
				}, 500);
				boardView.undo();
			}
		});
		redoButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked || !navEnabled)
					return;
				navEnabled = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						navEnabled = true;
					}
				}, 500);
				boardView.redo();
			}
		});
		
		textButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				// Text mode is marked by the text layer being visible. A second tap while in text
				// mode toggles the style panel.
				if(textLayer.getVisibility()==View.VISIBLE) {
					if(textPanel.isPanelShowing())
						textPanel.hide();
					else
						textPanel.showCentered(textButton);
				}
				resetToolButtons();
				textLayer.setVisibility(View.VISIBLE);
				textButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_word_pressed);
			}
		});
		textLayer.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Finger-up toggles the text input box. It passes layer-local coordinates plus a
				// window x (local x plus the layer's window x) and a y of local y plus the status
				// bar height.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(textInputPanel.isPanelShowing())
						textInputPanel.hide();
					else {
						int[] location = new int[2];
						textLayer.getLocationInWindow(location);
						textInputPanel.showAt(textLayer, (int)event.getX(), (int)event.getY(), (int)event.getX()+location[0], (int)event.getY() + DisplayUtils.getStatusBarHeight(getActivity().getApplicationContext()));
					}
				}
				// Consuming every event keeps touches on the text layer from reaching the board
				// beneath it.
				return true;
			}
		});
		if(getInitInfo().isCanBack()) {
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(locked)
						return;
					getActivity().finish();
				}
			});
		}
		final String brImg = getInitInfo().getBrImg();
		// A background image is applied only when no mark tag is set. It runs at 700 ms, ahead of
		// the initial image at 1000 ms.
		if(!TextUtils.isEmpty(brImg) && TextUtils.isEmpty(getInitInfo().getMarkTag())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					boardView.setBrBitmap(brImg);
				}
			}, 700);
		}
		final String initImg = getInitInfo().getInitImg();
		if(!TextUtils.isEmpty(initImg)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					boardView.addImage(initImg);
				}
			}, 1000);
		}
		
		// The arguments are checked first. When they report 1 page, the persisted count is used
		// and written back. For example, no "pageNum" and a stored 4 give pageCount 4.
		pageCount = loadPageCount();
		if(pageCount==1) {
			int lastPageCount = PageStorage.loadPageCount(getActivity().getApplicationContext());
			if(lastPageCount>1) {
				savePageCount(lastPageCount);
				pageCount = lastPageCount;
			}
		}
		if(getInitInfo().isCanMore())
			pageBar.setVisibility(View.VISIBLE);
		updateLeftButton();
		
		prevButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored on page 1 and while a previous load is still pending.
				if(locked || currentPage==1 || pageLoading)
					return;
				// Saved before the decrement, so the data goes to the page being left.
				savePage(currentPage, boardView.getPageData());
				currentPage--;
				boardView.resetBoard();
				pageText.setText(currentPage + "/" + pageCount);
				showLoading();
				// The 300 ms pause runs off the main thread, then the load runs on the main thread,
				// which owns the board. It reads currentPage when it runs, not when it was
				// scheduled. showLoading stops the animation after 1000 ms.
				pageLoading = true;
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(300);
						} catch (InterruptedException e) {
							Log.e("Error", e.toString());
						}
						boardView.post(new Runnable() {
							@Override
							public void run() {
								boardView.setPageData(loadPageData(currentPage));
								pageLoading = false;
							}
						});
					}
				}.start();
				// The buttons and the stored count update right away, while the page load is still
				// pending.
				updateLeftButton();
				savePageCount(pageCount);
				updateRightButton();
			}
		});
		
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked || pageLoading)
					return;
				boolean isAdd = false;
				// On the last page, the next button adds a page unless the 10-page cap is hit.
				// Going from 3/3 gives 4/4, and the new page starts blank, so nothing is loaded.
				if(currentPage==pageCount) {
					if(isPageLimitReached())
						return;
					isAdd = true;
					pageCount++;
				}
				savePage(currentPage, boardView.getPageData());
				currentPage++;
				boardView.resetBoard();
				pageText.setText(currentPage + "/" + pageCount);
				if(!isAdd) {
					showLoading();
					pageLoading = true;
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(300);
							} catch (InterruptedException e) {
								Log.e("Error", e.toString());
							}
							boardView.post(new Runnable() {
								@Override
								public void run() {
									boardView.setPageData(loadPageData(currentPage));
									pageLoading = false;
								}
							});
						}
					}.start();
				}
				updateLeftButton();
				savePageCount(pageCount);
				updateRightButton();
			}
		});
		updateRightButton();
		// Restores stored page 1 at startup after 1500 ms. switchToPage is called with shouldSave
		// false, so the empty board is not written over page 1 first.
		if(!saveDisabled && loadPageData(1)!=null) {
			startLoadingAnim(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					switchToPage(1, false);
				}
			}, 1500);
		}
		// Stays disabled until the countdown in startRecording finishes and recording begins.
		stopRecordButton.setEnabled(false);
		stopRecordButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				// If the recorder is paused, 2000 ms is added to the time reported to the
				// listener. For example, 60000 ms reports 62000. The recorder is stopped 5000 ms
				// after the tap, with the loading view shown until then.
				lockClicks();
				ViewUtil.disableViewFor(recordButton, 5);
				int delay = 0;
				if(boardView.isDrawingPaused()) {
				}
				if(recorder.isPaused())
					delay = 2000;
				startLoadingAnim(false);
				boardView.finishEditing();
				final int offset = delay;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						recorder.stop();
						if(recordListener!=null)
							recordListener.onRecordFinished(recordPath, recordTimeMs + offset);
					}
				}, 5000);
			}
		});
		setupRecordButton();
		
		recordButton.setVisibility(recordVisible ? View.VISIBLE : View.GONE);
		stopRecordButton.setVisibility(recordVisible ? View.VISIBLE : View.GONE);
		
		shapeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(locked)
					return;
				// The shape button follows the same toggle pattern. The panel opens only when the
				// board is already in shape mode.
				if(boardView.isShapeMode()) {
					if(shapePanel.isPanelShowing())
						shapePanel.hide();
					else
						shapePanel.showBelow(shapeButton);
				}
				resetToolButtons();
				highlightShapeButton();
				// Restores the last shape chosen in the popup as the trace type.
				boardView.setTraceType(ShapePopup.getSelectedShape());
				
			}
		});
	}
	
	/**
	 * Shape codes 4 to 9 each map to a pressed drawable. Any other value leaves the background
	 * unchanged.
	 */
	private void highlightShapeButton() {
		switch(ShapePopup.getSelectedShape()) {
		case 4: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_segment_pressed); break;
		case 5: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_ellipse_pressed); break;
		case 6: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_circle_pressed); break;
		case 7: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_triangle_pressed); break;
		case 8: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_rectangle_pressed); break;
		case 9: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_hexagon_pressed); break;
		}
	}
	
	private void resetShapeButton() {
		switch(ShapePopup.getSelectedShape()) {
		case 4: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_segment_default); break;
		case 5: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_ellipse_default); break;
		case 6: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_circle_default); break;
		case 7: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_triangle_default); break;
		case 8: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_rectangle_default); break;
		case 9: shapeButton.setBackgroundResource(Resources.DrawableRes.whiteboard_hexagon_default); break;
		}
	}
	
	private void showLoading() {
		startLoadingAnim(true);
	}
	
	/**
	 * Requires loadAnimImage's background to be an AnimationDrawable, otherwise the cast throws.
	 * autoStop stops only the animation after 1000 ms and leaves loadView visible.
	 */
	private void startLoadingAnim(boolean autoStop) {
		loadView.setVisibility(View.VISIBLE);
		loadAnim = (AnimationDrawable) loadAnimImage.getBackground();
		loadAnim.start();
		if(autoStop) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(loadAnim!=null && loadAnim.isRunning())
						loadAnim.stop();
				}
			}, 1000);
		}
	}
	
	private void hideLoading() {
		loadView.setVisibility(View.GONE);
		if(loadAnim!=null && loadAnim.isRunning())
			loadAnim.stop();
	}
	
	private void updateRightButton() {
		// On the last page the next arrow is disabled, and growing a page happens only through the
		// nextButton handler reaching it by other means such as callOnClick.
		if(currentPage==pageCount)
			nextButton.setEnabled(false);
		else
			nextButton.setEnabled(true);
	}
	
	private void updateLeftButton() {
		if(currentPage==1)
			prevButton.setEnabled(false);
		else
			prevButton.setEnabled(true);
	}
	
	/**
	 * Set by lockClicks for 2 s. Almost every handler returns early while it is true.
	 */
	private boolean locked = false;
	/**
	 * Each call schedules its own reset, so the flag clears 2 s after the earliest pending call.
	 */
	private void lockClicks() {
		locked = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				locked = false;
			}
		}, 2000);
	}
	
	/**
	 * Installs the idle record handler. onStopped calls this again to restore it after
	 * setupPauseButton replaced it.
	 */
	void setupRecordButton() {
		recordButton.setBackgroundResource(Resources.DrawableRes.wb_btn_selector_record);
		recordButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boardView.finishEditing();
				// Disabling the view for 5 happens before the locked check, so even an ignored tap
				// disables the button.
				ViewUtil.disableViewFor(v, 5);
				if(locked)
					return;
				
				lockClicks();

				// Refuses to start when 200 MB or less of external storage is free.
				if(FileUtil.getExternalAvailableMb() <= 200)
				{
					new FrameDialog.Builder(getActivity())
					.setMessage(Resources.StringRes.wb_cannot_save)
					.setOkButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.create()
					.show();
					return;
				}
				// The listener can veto the start by returning false from onRecordRequest.
				if(recordListener!=null && !recordListener.onRecordRequest())
					return;
				startRecordingFlow();
			}
		});
	}

    private boolean isPageLimitReached() {
        if (pageCount >= 10) {
            ToastUtil.showShortToastRes(getActivity(), Resources.StringRes.wb_num_full);
            return true;
        }
        return false;
    }
	
	private void startRecordingFlow() {
		// If permission is missing, the request uses code 2003, and onRequestPermissionsResult
		// calls startRecording once it is granted.
		if(PermissionUtil.checkMicrophonePermission(this, 2003))
			startRecording();
	}
	
	private void startRecording() {
		// A second start while a recording is running is ignored.
		if(recorder!=null && recorder.isRecording())
			return;
		// Output name carries board size and time. A 1280×720 board gives
		// ".../p_cache/SR-1280x720-<millis>.mp4".
		recordPath = StoragePaths.getSubDirPath(getActivity().getApplicationContext(), "p_cache") + "/SR-" + boardView.getWidth() + "x" + boardView.getHeight() + "-" + System.currentTimeMillis() + ".mp4";

		recorder = ScreenRecordController.getInstance(getActivity().getApplicationContext());
		recorder.setWidth(boardView.getWidth())
		.setHeight(boardView.getHeight())
		.setOutputPath(recordPath)
		.setRecordListener(new ScreenRecordController.RecordListener() {

			// lastSecond is -1 once the time limit stopped the recording
			int lastSecond = 0, warnSecond = 0;

			@Override
			public void onSurfaceReady(Surface surface) {
				// The board draws into the recorder's surface, which is what gets captured.
				boardView.setRecordSurface(surface);
			}

			@Override
			public void onProgress(final int second) {
				// Repeated reports for the same second are dropped. Because lastSecond starts at
				// 0, second 0 is skipped too, so the first storage check happens at 180.
				if(lastSecond==second || lastSecond==-1)
					return;

				lastSecond = second;

				recordTimeMs = second * 1000;
				if(getActivity()!=null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Formats elapsed milliseconds as a UTC time-of-day, so 125 s shows
							// "02:05". The 2400 s stop keeps it at or below "40:00".
							SimpleDateFormat format = new SimpleDateFormat("mm:ss");
							format.setTimeZone(TimeZone.getTimeZone("UTC"));
							timeText.setText(format.format(second*1000));
						}
					});
				}
				// 2400 s is a 40-minute cap. The stop runs on the UI thread, and setting
				// lastSecond to -1 makes later progress calls return at once.
				if (lastSecond >= 2400) {
					if(getActivity()!=null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								recorder.stop();
								lastSecond = -1;

								FrameDialog alertDialog = new FrameDialog.Builder(
										getActivity())
										.setMessage(Resources.StringRes.wb_record_already_out_time)
										.setOkButton(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												if (recordListener != null)
													recordListener.onRecordFinished(
															recordPath,
															recordTimeMs);
											}
										}).create();

								alertDialog.setCancelable(false);
								alertDialog.show();

							}
						});

					}
				}
				else {

					// every 3 minutes warn once when storage runs low, then stop 5 minutes later
					if((lastSecond % 180)==0 && warnSecond==0) {
						// warnSecond is set only once. For example, low storage at 360 s gives a
						// warning at 360 and a forced stop at the first progress at or after 660.
						if (FileUtil.getExternalAvailableMb() <= 200L) {
							warnSecond = second;
							if(getActivity()!=null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										new FrameDialog.Builder(getActivity())
												.setMessage(Resources.StringRes.wb_record_only_has_5m)
												.setOkButton(new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												})
												.create()
												.show();
									}
								});
							}
						}
					}
					else if(warnSecond!=0 && (second-warnSecond)>=300) {
						if(getActivity()!=null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recorder.stop();

									FrameDialog alertDialog = new FrameDialog.Builder(getActivity())
											.setMessage(Resources.StringRes.wb_record_already_full)
											.setOkButton(new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
													if(recordListener!=null)
														recordListener.onRecordFinished(recordPath, recordTimeMs);
												}
											})
											.create();
									alertDialog.setCancelable(false);
									alertDialog.show();
								}
							});
						}
					}
				}
			}

			@Override
			public void onStopped() {
				// Restores the idle record button and disables stop on the UI thread. The 5-unit
				// disable blocks an immediate restart.
				recording = false;
				if(getActivity()!=null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setupRecordButton();
							ViewUtil.disableViewFor(recordButton, 5);
							stopRecordButton.setEnabled(false);
							timeLayout.setVisibility(View.GONE);
						}
					});
				}
			}

			@Override
			public void onPaused() {
				if(getActivity()!=null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A pause shows the record icon again, which invites a resume, and
							// starts blinking the time dot.
							recordButton.setBackgroundResource(Resources.DrawableRes.wb_btn_selector_record);
							blinkRedDot();
						}
					});
				}
			}
        });
        // recording and onRecordStart change at once, but recorder.start runs only at 3000 ms,
        // after the 3-2-1 countdown shown at 0, 1000 and 2000 ms.
        ViewUtil.disableViewFor(recordButton, 5);
        recordRemindText.setText(String.valueOf(3));
        recordRemindView.setVisibility(View.VISIBLE);
		recording = true;
		if(recordListener!=null)
			recordListener.onRecordStart();

        // 3-2-1 countdown before the recording starts
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordRemindText.setText(String.valueOf(2));
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordRemindText.setText(String.valueOf(1));
            }
        }, 2000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordRemindView.setVisibility(View.GONE);
				// The pause handler is installed before start, so the next tap on the button
				// pauses.
				setupPauseButton();
				stopRecordButton.setEnabled(true);
				recorder.start();
				timeText.setText("00:00");
				timeLayout.setVisibility(View.VISIBLE);
            }
        }, 3000);
	}
	
	private void setupPauseButton() {
		recordButton.setBackgroundResource(Resources.DrawableRes.wb_btn_selector_pause);
		recordButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtil.disableViewBriefly(v);
				if(!locked) {
					lockClicks();
					// Pauses when running and resumes otherwise. If drawing is paused, the edit is
					// committed and the call waits 2000 ms instead of 100 ms.
					if(recorder.isRecording() && !recorder.isPaused()) {
						int delay = 100;
						if(boardView.isDrawingPaused()) {
							boardView.finishEditing();
							delay = 2000;
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								recorder.pause();
							}
						}, delay);
					}
					else {
						int delay = 100;
						if(boardView.isDrawingPaused()) {
							boardView.finishEditing();
							delay = 2000;
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								recorder.resume();
							}
						}, delay);
						// The pause icon is set at once on resume. The switch back to the record
						// icon comes from the recorder's onPaused callback.
						recordButton.setBackgroundResource(Resources.DrawableRes.wb_btn_selector_pause);
					}
				}
			}
		});
	}
	
	final void blinkRedDot() {
		// Blinking ends, with the dot left visible, as soon as the recorder is missing, not
		// recording or not paused. Otherwise the dot toggles every 500 ms.
		if(recorder==null || !recorder.isRecording() || !recorder.isPaused()) {
			redTimeDot.setVisibility(View.VISIBLE);
			return;
		}
		redTimeDot.setVisibility(redTimeDot.getVisibility()==View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				blinkRedDot();
			}
		}, 500);
	}
	
	public void setRecordButtonsVisible(boolean visible) {
		// Safe to call before onViewCreated. The field is applied when the buttons are created.
		recordVisible = visible;
		if(recordButton!=null) {
			recordButton.setVisibility(visible ? View.VISIBLE : View.GONE);
			stopRecordButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setPageBarVisible(boolean visible) {
		if(pageBar!=null) {
			pageBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void onVisibilityChanged(boolean visible) {
	}
	
	boolean navEnabled = true;
	/**
	 * Set while a prev/next load is pending so those buttons ignore taps. switchToPage does not
	 * set it.
	 */
	volatile boolean pageLoading = false;
	boolean recording = false;
	
	public boolean isRecording() {
		return recording;
	}
	
	public void setRecordListener(OnRecordListener l) {
		recordListener = l;
	}
	
	private void savePage(int pageNumber, String data) {
		PageStorage.savePage(getActivity().getApplicationContext(), pageNumber, data);
		// The image snapshot is stored under currentPage. Every call here passes currentPage as
		// pageNumber, so both land on the same page.
		savePageImage();
	}
	private String loadPageData(int pageNumber) {
		// Returns null once the activity is gone or finishing, so a late load gets no data.
		if(getActivity()==null || getActivity().isFinishing())
			return null;
		return PageStorage.loadPage(getActivity().getApplicationContext(), pageNumber);
	}
	/**
	 * PageStorage rebuilds pages from the given list and returns the new count. The view then
	 * jumps to page 1 without saving the current board.
	 */
	public synchronized void applyPageList(List<Integer> pages) {
		synchronized (WhiteBoardFragment.class) {
			pageCount = PageStorage.applyPageList(getActivity().getApplicationContext(), pages, pageCount);
			savePageCount(pageCount);
			currentPage = 1;
			switchToPage(currentPage, false);
		}
	}
	private void savePageCount(int count) {
		// Kept in the arguments Bundle so loadPageCount recovers it after the fragment is
		// recreated.
		getArguments().putInt("pageNum", count);
	}
	public int loadPageCount() {
		return getArguments().getInt("pageNum", 1);
	}
	
	public List<String> getPageNames() {
		return PageStorage.getPageNames(getActivity().getApplicationContext(), pageCount);
	}
	
	public void gotoPage(final int i) {
		switchToPage(i, true);
	}
	/**
	 * Any target past pageCount adds exactly one page. With 3 pages, i=7 gives pageCount 4 and
	 * currentPage 4. The limit check applies only in that case, and there is no lower-bound check
	 * on i.
	 */
	public void switchToPage(final int i, boolean shouldSave) {
        if (i > pageCount && isPageLimitReached()) {
            return;
        }
		if(shouldSave)
			savePage(currentPage, boardView.getPageData());
		currentPage = i;
		boolean isAdd = false;
		if(currentPage>pageCount) {
			isAdd = true;
			pageCount++;
			currentPage = pageCount;
		}
		boardView.resetBoard();
		pageText.setText(currentPage + "/" + pageCount);
		if(!isAdd) {
			showLoading();
			// Same delayed load as the page arrows. currentPage is read when the posted runnable
			// runs.
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(300);
					} catch (InterruptedException e) {
                        Log.e("Error", e.toString());
					}
					boardView.post(new Runnable() {
						@Override
						public void run() {
							boardView.setPageData(loadPageData(currentPage));
						}
					});
				}
			}.start();
		}
		updateLeftButton();
		savePageCount(pageCount);
		updateRightButton();
	}
	
	public void addPage() {
        if (isPageLimitReached()) {
            return;
        }
		// Saves the current page, then jumps to a new blank last page. Nothing is loaded for it.
		savePage(currentPage, boardView.getPageData());
		currentPage = pageCount+1;
		pageCount = currentPage;
		savePageCount(pageCount);
		boardView.resetBoard();
		pageText.setText(currentPage + "/" + pageCount);
		updateLeftButton();
		updateRightButton();
	}
	
	private String buildScreenshotPath(){
       // Writes a JPEG of the current page bitmap into the cache path, named by time, and returns
       // the result of compressBitmapToFile.
       return BitmapUtil.compressBitmapToFile(getInitInfo().getCachePath() + "wbl_" + System.currentTimeMillis() + ".jpg", boardView.getPageBitmap());
	}
	
	public void savePageImage() {
		PageStorage.savePageImage(getActivity().getApplicationContext(), currentPage, buildScreenshotPath());
	}
	
	public void savePageData() {
		savePage(currentPage, boardView.getPageData());
	}
	
	public String saveScreen() {
		String savePath = getInitInfo().getSavePath() + "screen_" + System.currentTimeMillis() + ".jpg";
       boardView.saveToFile(savePath);
       Uri uri = Uri.fromFile(new File(savePath));
       // The scanner broadcast makes the new file visible to gallery apps.
       getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
       return savePath;
	}
	public String saveBoardTo(String path) {
		boardView.saveToFile(path);
		return path;
	}
	
	public Bitmap getBoardScreenshot() {
		return boardView.getScreenShoot();
	}
	
	/**
	 * Clears every tool highlight, hides the text layer and overlay container, and commits any
	 * in-progress edit. Each tool handler then highlights its own button.
	 */
	private void resetToolButtons() {
		handButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_mover_default);
		resetShapeButton();
		penButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_brushes_default);
		eraserButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_eraser_default);
		textButton.setBackgroundResource(Resources.DrawableRes.whiteboard_btn_word_default);
		textLayer.setVisibility(View.GONE);
		imageContainer.setVisibility(View.GONE);
		boardView.finishEditing();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Cleared here so openCamera and openGallery work again after returning from the launched
		// activity.
		busy = false;

		boardView.finishEditing();
		boardView.setLoadView(loadView);
		penIcon.setColorFilter(PenSettingsPopup.getPenColor(getActivity().getApplicationContext()));
		textIcon.setColorFilter(TextStylePopup.getCurrentColorFor(getActivity().getApplicationContext()));
		if(boardView.isShapeMode()) {
			boardView.setTraceType(ShapePopup.getSelectedShape());
			highlightShapeButton();
		}
		else
			resetShapeButton();
		// Restores the pen from the saved settings.
		boardView.setPen(PenSettingsPopup.getPenColor(getActivity().getApplicationContext()), PenSettingsPopup.getSavedPenSize() * getResources().getDimension(Resources.DimenRes.pain_size_1dp), (int)(255 * PenSettingsPopup.getSavedAlpha()));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses drawing and an active, unpaused recording while the fragment is not in the
		// foreground.
		boardView.pauseDrawing();
		if(recorder!=null && recorder.isRecording() && !recorder.isPaused())
			recorder.pause();
	}

	public void refresh() {
	}
	public void showColorPreviews() {
		penPanel.showColorPreview();
		textPanel.showColorView();
	}
	public void applyPenState(boolean isEraser) {
		PenSettingsPopup.setEraserMode(isEraser);
		if(!isEraser) {
			// Outside eraser mode, the pen comes from the saved settings, and any exception is
			// logged instead of thrown.
			try {
				boardView.setPen(PenSettingsPopup.getPenColor(getActivity().getApplicationContext()), PenSettingsPopup.getSavedPenSize() * getResources().getDimension(Resources.DimenRes.pain_size_1dp), (int)(255 * PenSettingsPopup.getSavedAlpha()));
				penIcon.setColorFilter(penPanel.getCurrentColor());
				textIcon.setColorFilter(textPanel.getCurrentColor());
			}catch(Exception e) {
                Log.e("Error", e.toString());
			}
		}
		else {
			penIcon.setColorFilter(penPanel.getCurrentColor());
			textIcon.setColorFilter(textPanel.getCurrentColor());
			// In eraser mode, the pen uses the panel's current colour and size at full alpha 255.
			boardView.setPen(penPanel.getCurrentColor(), penPanel.getPenSize() * getResources().getDimension(Resources.DimenRes.pain_size_1dp), (int)(255 * 1f));
		}
	}
	
	InitInfo initInfo = null;
	private InitInfo getInitInfo(){
		if(initInfo==null)
			initInfo = (InitInfo) getArguments().getSerializable("initInfo");
		return initInfo;
	}
	
	boolean busy = false;
	SharedPreferences prefs;
	private SharedPreferences getPrefs() {
		if(prefs==null)
			prefs = getActivity().getSharedPreferences("wb", 0);
		return prefs;
	}

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code of requestCameraPermission and opens the camera once it is
            // granted.
            case 2001: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastUtil.showShortToastRes(getContext(), Resources.StringRes.auth_hint_disable_camera);
                }
                break;
            }
            // Matches the request code of startRecordingFlow and starts recording once it is
            // granted.
            case 2003: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                } else {
                    ToastUtil.showShortToastRes(getActivity().getApplicationContext(), Resources.StringRes.auth_hint_disable_microphone);
                }
                break;
            }
        }
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely.
		if(resultCode==Activity.RESULT_OK) {
			switch(requestCode) {

			case 1301:
				// The camera wrote to the path stored before launch. That file is sent on to
				// cropping.
				String path = getPrefs().getString("wb_img_path", null);
				if(path!=null)
					onImageUri(Uri.fromFile(new File(path)));
				break;
			case 1302:
				// A gallery pick goes through cropping as well.
				if(data!=null)
					onImageUri(data.getData());
				break;
			case 1303:
				// On models whose name contains "Venue", the bitmap in the "data" extra is saved
				// to the stored path before that path is inserted.
				if(Build.MODEL.contains("Venue") && data!=null) {
					Bitmap bitmap = data.getParcelableExtra("data");
					if(bitmap!=null)
						try {
							FileUtil.saveBitmap(getPrefs().getString("wb_img_path", null), bitmap);
						} catch (IOException e) {
                            Log.e("Error", e.toString());
						}
				}
				final String imagePath = getPrefs().getString("wb_img_path", null);
				if(imagePath!=null)
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							boardView.addImage(imagePath);
						}
					}, 500);
				break;
			case 6709:
				// Reads the path onImageUri stored as the crop destination and inserts it after
				// 500 ms.
				final String path1 = getPrefs().getString("wb_img_path", null);
				if(path1!=null)
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							boardView.addImage(path1);
						}
					}, 500);
				break;
			}
		}
	}
	
	public void requestCameraPermission() {
		if(PermissionUtil.checkCameraPermission(this, 2001))
			openCamera();
	}
	
	public void openCamera() {
		// busy blocks a second launch until onResume clears it. The path is committed to
		// preferences so onActivityResult reads it back instead of relying on a field.
		if(busy)
			return;
		busy = true;
		boardView.pauseDrawing();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String path = getInitInfo().getCachePath() + System.currentTimeMillis() + ".png";
				Editor editor = getPrefs().edit();
				editor.putString("wb_img_path", path);
				editor.commit();
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(getActivity().getApplicationContext(), new File(path)));
				startActivityForResult(cameraIntent, 1301);
			}
		}, 500);
	}
	
	public void openGallery() {
		if(busy)
			return;
		busy = true;
		boardView.pauseDrawing();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(android.content.Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1302);
			}
		}, 500);
	}
	
	public void onImageUri(Uri uri) {
		boardView.pauseDrawing();
		// A new timestamped path replaces "wb_img_path" and becomes the crop output. Crop is
		// started with this fragment, so its result returns to onActivityResult.
		String path = getInitInfo().getCachePath() + System.currentTimeMillis() + ".png";
		Editor editor = getPrefs().edit();
		editor.putString("wb_img_path", path);
		editor.commit();
		Crop.of(uri,  Uri.fromFile(new File(path))).start(getActivity(), this);
	}
	
	public void insertImage(String path) {
		boardView.addImage(path);
	}
	
	public void insertImageFit(String path) {
		boardView.addImageScaled(path, true);
	}
	
	/**
	 * Close any showing popups or tool panels and clear the image overlay.
	 */
	public void closeAllPanels() {
		if (penPanel != null && penPanel.isPopupShowing()) penPanel.hide();
		if (eraserPanel != null && eraserPanel.isPanelShowing()) eraserPanel.hidePanel();
		if (imagePanel != null && imagePanel.isPanelShowing()) imagePanel.hidePanel();
		if (textInputPanel != null && textInputPanel.isPanelShowing()) textInputPanel.hide();
		if (clearDialog != null && clearDialog.isShowing()) clearDialog.hide();
		if (shapePanel != null && shapePanel.isPanelShowing()) shapePanel.hide();
		if (textPanel != null && textPanel.isPanelShowing()) textPanel.hide();
		if (imageContainer != null) imageContainer.removeAllViews();
	}

	public void clearCanvas() {
		boardView.resetBoard();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Persists the count and current page unless saving is disabled. Failures are printed
		// instead of thrown.
		if(!saveDisabled)
			try {
				PageStorage.savePageCount(getActivity().getApplicationContext(), pageCount);
				savePage(currentPage, boardView.getPageData());
			}catch(Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Each teardown step has its own try block, so a failure in release still lets the
			// board be detached.
			boardView.release();
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			rootLayout.removeView(boardView);

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

    public void disableSave() {
        saveDisabled = true;
    }

    public void handleEvent(DeviceEvent e) {
		switch (e.type) {
			case -1:
				// Event type -1 gets the board height set on it before being passed to the board.
				e.setBoardHeight(boardView.getHeight());
				boardView.handleDeviceEvent(e);
				break;
			case -2:
				switch (e.keyCode) {
					case 3:
						// Key codes 3 to 16 replay the matching toolbar taps or pen presets. Back
						// and page keys act only when those controls are visible.
						saveButton.callOnClick();
						break;
					case 4:
						applyPenColor(-1, 0);
						break;
					case 5:
						applyPenColor(-1, 2);
						break;
					case 6:
						applyPenColor(-1, 7);
						break;
					case 7:
						applyPenColor(-1, 19);
						break;
					case 8:
						applyPenColor(0, -1);
						break;
					case 9:
						applyPenColor(3, -1);
						break;
					case 10:
						applyPenColor(5, -1);
						break;
					case 11:
						applyPenColor(6, -1);
						break;
					case 12:
						if (backButton.getVisibility() == View.VISIBLE) {
							backButton.callOnClick();
						}
						break;
					case 15:
						if (pageBar.getVisibility() == View.VISIBLE) {
							prevButton.callOnClick();
						}
						break;
					case 16:
						if (pageBar.getVisibility() == View.VISIBLE) {
							nextButton.callOnClick();
						}
						break;
				}
				break;
			case 3:
			case 4:
			case 5:
				// These event types refresh the pen panel's Bluetooth state, and only while that
				// panel is showing.
				if (penPanel != null && penPanel.isPopupShowing()) {
					penPanel.refreshBluetoothState();
				}
				break;
		}
	}

	private void applyPenColor(int colorIndex, int widthIndex) {
		// The panel applies the preset, then icon and board pen are read back from the saved
		// settings.
		penPanel.restoreSelection(colorIndex, widthIndex);
		penIcon.setColorFilter(PenSettingsPopup.getPenColor(getActivity().getApplicationContext()));
		boardView.setPen(PenSettingsPopup.getPenColor(getActivity().getApplicationContext()), PenSettingsPopup.getSavedPenSize() * getResources().getDimension(Resources.DimenRes.pain_size_1dp), (int)(255 * PenSettingsPopup.getSavedAlpha()));
	}
}
