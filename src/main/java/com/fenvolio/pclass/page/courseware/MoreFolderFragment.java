/*
 * Shows the current user's course folders and, after one is opened, the recordings inside it, with
 * delete, upload and select-all actions. The inFileMode flag decides which of the two adapters the
 * shared RecyclerView and the shared buttons act on. Folders are read from FolderDao on worker
 * threads and handed to the main thread through handler, which also keeps the folders list in step
 * for the back button. Uploads go through the binder of a bound UploadService, which is bound in
 * onViewCreated and unbound in onDestroy. EventBus delivers record changes, which trigger a
 * reload, and upload progress, which updates a file item; the subscription is active between
 * onResume and onPause.
 */
package com.fenvolio.pclass.page.courseware;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.tools.util.DisplayUtil;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ToastUtil;
import com.obvivan.tools.dialog.FrameDialog;
import com.fenvolio.pclass.R;
import com.fenvolio.pclass.adapter.FolderAdapter;
import com.fenvolio.pclass.adapter.RecordAdapter;
import com.fenvolio.pclass.callback.BoolCallback;
import com.fenvolio.pclass.db.bean.FolderBean;
import com.fenvolio.pclass.db.bean.RecordBean;
import com.fenvolio.pclass.db.dao.FolderDao;
import com.fenvolio.pclass.db.dao.RecordDao;
import com.fenvolio.pclass.page.activities.RecordPreviewActivity;
import com.fenvolio.pclass.page.superpage.BaseFragment;
import com.fenvolio.pclass.upload.UploadManager;
import com.fenvolio.pclass.upload.UploadService;
import com.fenvolio.pclass.upload.model.PartRange;
import com.fenvolio.pclass.device.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件夹
 */
public class MoreFolderFragment extends BaseFragment {
	/**
	 * Title shows the folder section name in folder mode and the course name in file mode.
	 */
	TextView titleText;
	RecyclerView folderList;
	View editButton;
	View editPanel;
	View deleteButton;
	View noFolderView;
	View noFileView;
	View uploadButton;
	View selectAllButton;

	/**
	 * folderAdapter lives for the whole fragment; fileAdapter is replaced each time a folder with
	 * records is opened and stays null until then.
	 */
	FolderAdapter folderAdapter;
	RecordAdapter fileAdapter;
	/**
	 * Last loaded folder list for this user, restored into folderAdapter when leaving file mode.
	 */
	List<FolderBean> folders;

	boolean inFileMode = false; //判断是否是列表模式

	String courseId = null; //课程ID

	/**
	 * Receives the folders read by loadFolders' worker thread and stores them in folders. An
	 * empty result clears the adapter's folders and updates the empty views.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// msg.obj is the list that loadFolders' worker thread read from FolderDao for the
			// logged-in user.
			folders = (List<FolderBean>) msg.obj;
			updateEmptyViews();
			// A null result is replaced with an empty list so the adapter never receives null.
			if (folders == null || folders.size() == 0) {
				folderAdapter.setFolders(new ArrayList<FolderBean>());
			} else {
				folderAdapter.setFolders(folders);
				updateEmptyViews();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_more_folder, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views are looked up before the service is bound and before any listener below touches
		// them.
		bindViews(view);
		bindUploadService();

		view.findViewById(R.id.lfmf_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In file mode, back returns to the folder grid with the cached folders instead of
				// closing the fragment.
				if (inFileMode) {
					noFileView.setVisibility(View.GONE);
					titleText.setText(R.string.tag_more_folder);
					inFileMode = false;
					uploadButton.setVisibility(View.GONE);
					selectAllButton.setVisibility(View.GONE);
					setupFolderList();
					folderAdapter.setFolders(folders);
					updateEmptyViews();
				} else {
					getFragmentManager().beginTransaction().remove(MoreFolderFragment.this).commitAllowingStateLoss();
				}
			}
		});

		folderList = (RecyclerView) view.findViewById(R.id.lfmf_rlv);
		// With change animations off, item refreshes such as upload progress rebind in place
		// without a crossfade.
		SimpleItemAnimator itemAnimator = ((SimpleItemAnimator) folderList.getItemAnimator());
		itemAnimator.setSupportsChangeAnimations(false);

		// The adapter must exist before setupFolderList attaches it and before loadFolders' result
		// is delivered to it.
		folderAdapter = new FolderAdapter(getAppContext());
		setupFolderList();
		loadFolders();

		folderAdapter.setListener(new BoolCallback<FolderBean>() {
			@Override
			public void onBoolResult(boolean result) {
				// The folder adapter reports whether any folder is chosen, which decides if delete
				// can be used.
				deleteButton.setEnabled(result);
			}

			@Override
			public void onResult(FolderBean item) {
				showFolder(item);
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode opens the panel and turns on selection in whichever adapter is
				// showing.
				editPanel.setVisibility(View.VISIBLE);
				if (inFileMode) {
					fileAdapter.setSelectMode(true);
				} else {
					folderAdapter.setChoiceMode(true);
				}
			}
		});

		view.findViewById(R.id.lfmf_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel disables both actions because leaving selection mode drops the choice
				// they would act on.
				deleteButton.setEnabled(false);
				uploadButton.setEnabled(false);
				editPanel.setVisibility(View.GONE);
				if (inFileMode) {
					fileAdapter.setSelectMode(false);
				} else {
					folderAdapter.setChoiceMode(false);
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The mode is read when the dialog is built for the message and again when it is
				// confirmed for the ids.
				FrameDialog.Builder builder = new FrameDialog.Builder(getActivity())
						.setMessage(inFileMode ? R.string.tag_is_del_file : R.string.tag_is_del_folder)
						.setNegativeButton(R.string.tag_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setPositiveButton(R.string.tag_del, new DialogInterface.OnClickListener() {
							//删除所选文件夹或是文件
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								//删除的文件夹的ID
								List<String> ids;
								if (inFileMode) {
									ids = fileAdapter.getSelectedIds();
								} else {
									ids = folderAdapter.getChoiceCourseIds();
								}
								// With nothing selected, the confirm does nothing.
								if (ids == null || ids.size() == 0) return;

								try {
									if (inFileMode) {
										//找出正在上传的课程 并停止上传
										RecordBean selectedUploadingRecord = fileAdapter.getUploadingRecord();
										// A selected record that is still uploading is stopped
										// before its rows are deleted.
										if (selectedUploadingRecord != null) {
											UploadManager.getInstance().stopRecord(selectedUploadingRecord);
										}
										//删除
										RecordDao recordDao = new RecordDao(getAppContext());
										// Database rows go first, then the adapter drops the same
										// selection and the empty views are recomputed from what
										// remains.
										recordDao.deleteByIds(ids);
										fileAdapter.deleteSelected();
										updateFileEmptyViews();
									} else {
										FolderDao folderDao = new FolderDao(getAppContext());
										// Folder deletion is limited to the logged-in user's id
										// from LoginPrefs.
										folderDao.deleteByIds(ids, LoginPrefs.getUserId(getAppContext()));
										folderAdapter.deleteChoiceItems();
										// folders is taken back from the adapter so the back
										// button and empty views see the list after deletion.
										folders = folderAdapter.getFolders();
										updateEmptyViews();
										if (folders == null || folders.size() == 0) {
											deleteButton.setEnabled(false);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				builder.create().show();
			}
		});

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uploads are refused with a toast while LoginPrefs reports login state 2.
				if (LoginPrefs.getLoginState(getAppContext()) == 2) {
					ToastUtil.showShortToastRes(getAppContext(), R.string.tag_cannot_upload_in_online);
					return;
				}

				FrameDialog.Builder builder = new FrameDialog.Builder(getActivity())
						.setMessage(R.string.tag_is_upload)
						.setNegativeButton(R.string.tag_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setPositiveButton(R.string.tag_enter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								// Only selected records that are not yet uploaded are queued,
								// through the binder set in onServiceConnected; the selection is
								// then cleared.
								uploadBinder.uploadRecords(fileAdapter.getSelectedUnuploaded());
								fileAdapter.clearSelection();
							}
						});
				builder.create().show();
			}
		});

		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fileAdapter is null until a folder with records has been opened.
				if (fileAdapter != null) {
					fileAdapter.selectAll();
				}
			}
		});
	}

	private void bindViews(View view) {
		titleText = (TextView) view.findViewById(R.id.lfmf_txt_title);
		editButton = view.findViewById(R.id.lfmf_btn_edit);
		editPanel = view.findViewById(R.id.lfmf_view_edit);
		deleteButton = view.findViewById(R.id.lfmf_btn_del);
		noFolderView = view.findViewById(R.id.lfmf_none_folder);
		noFileView = view.findViewById(R.id.lfmf_none_file);

		uploadButton = view.findViewById(R.id.lfmf_btn_upload);
		selectAllButton = view.findViewById(R.id.lfmf_btn_all);
	}

	private void updateEmptyViews() {
		// Both controls derive from the same test: no folders shows the empty view and hides edit.
		noFolderView.setVisibility(folders == null || folders.size() == 0 ? View.VISIBLE : View.GONE);
		editButton.setVisibility(folders == null || folders.size() == 0 ? View.GONE : View.VISIBLE);
	}

	private void updateFileEmptyViews() {
		// An adapter with no records shows the file empty view and disables delete and upload; a
		// null adapter falls to the else branch.
		if (fileAdapter != null && fileAdapter.getRecords().size() == 0) {

			noFileView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);

			deleteButton.setEnabled(false);
			uploadButton.setEnabled(false);
		} else {

			noFileView.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		}
	}

	private void setupFolderList() {
		// Same 90%-of-width rule as the file grid, with 250 dp folder cells: a 1080 px screen with
		// 500 px cells gives 972 / 500 = 1.94, so 1 column.
		int folderWidthColumnCount = (int) ((DisplayUtil.getScreenWidth(getActivity()) * 0.9) / DisplayUtil.dpToPx(getAppContext(), 250));
		folderList.setLayoutManager(new GridLayoutManager(getAppContext(), folderWidthColumnCount));
		folderList.setAdapter(folderAdapter);
	}

	private void showFolder(FolderBean folder) {
		//课程ID
		courseId = folder.getCourseId();
		// File mode and its extra buttons are switched on before the records are read, even if the
		// folder turns out to be empty.
		titleText.setText(folder.getCourseName());
		inFileMode = true;
		uploadButton.setVisibility(View.VISIBLE);
		selectAllButton.setVisibility(View.VISIBLE);

		List<RecordBean> records;

		try {
			// Records are copied into a new list; if reading them throws, the folder is treated as
			// having none.
			records = new ArrayList<RecordBean>(folder.getRecordBeens());
		} catch (Exception e) {
			Logger.logError("iniFileList : " + e.toString());
			records = null;
		}

		if (records != null && records.size() > 0) {
			fileAdapter = new RecordAdapter(getAppContext(), records);
			//设置gridView的样式
			int folderWidthColumnCount = (int) ((DisplayUtil.getScreenWidth(getActivity()) * 0.9) / DisplayUtil.dpToPx(getAppContext(), 220));
			// The file grid uses 220 dp cells, so it can fit more columns than the folder grid.
			folderList.setLayoutManager(new GridLayoutManager(getAppContext(), folderWidthColumnCount));
			folderList.setAdapter(fileAdapter);
			fileAdapter.setActionListener(new RecordAdapter.RecordActionListener<RecordBean>() {
				@Override
				public void onStart(final RecordBean record, final int position) {
					// The same login-state check as the upload button guards single-record
					// uploads.
					if (LoginPrefs.getLoginState(getAppContext()) == 2) {
						ToastUtil.showShortToastRes(getAppContext(), R.string.tag_cannot_upload_in_online);
						return;
					}

					FrameDialog dialog = new FrameDialog.Builder(getActivity())
							.setMessage(R.string.tag_is_upload)
							.setNegativeButton(R.string.tag_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).setPositiveButton(R.string.tag_enter, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// The item is refreshed right after queueing so its row shows
									// the new upload state.
									uploadBinder.uploadRecord(record);
									fileAdapter.refreshItem(position);
								}
							}).create();
					dialog.show();
				}

				@Override
				public void onCancel(RecordBean record, int position) {
					// Cancel goes to both the service binder and UploadManager, and the row is
					// refreshed in between.
					uploadBinder.cancelUpload(record);
					fileAdapter.refreshItem(position);
					UploadManager.getInstance().stopRecord(record);
				}

				@Override
				public void onPause(RecordBean record, int position) {
					uploadBinder.pauseUpload(record);
					fileAdapter.refreshItem(position);

					UploadManager.getInstance().stopRecord(record);
				}

				@Override
				public void onSelectChanged(boolean hasSelect) {
					// Selection changes in the file list gate both delete and upload together.
					deleteButton.setEnabled(hasSelect);
					uploadButton.setEnabled(hasSelect);
				}

				@Override
				public void onItemClick(RecordBean item) {
					//跳转到播放页面
					Intent intent = new Intent(getActivity(), RecordPreviewActivity.class);
					// justSee is passed as true for the preview activity opened from this list.
					intent.putExtra("id", item.getId());
					intent.putExtra("path", item.getPath());
					intent.putExtra("duration", item.getDuration());
					intent.putExtra("title", item.getName());
					intent.putExtra("justSee", true);
					startActivity(intent);
				}
			});
		} else {
			// An empty folder gets an empty RecordAdapter, while fileAdapter keeps whatever it
			// held before.
			noFileView.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
			folderList.setAdapter(new RecordAdapter(getAppContext(), new ArrayList<RecordBean>()));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible, whichever list is showing is reloaded.
		if (!hidden) {
			if (inFileMode) {
				reloadFolderFiles();
				updateFileEmptyViews();
			} else {
				loadFolders();
			}
		}
	}

	private void loadFolders() {
		// The database read runs off the main thread, and handler delivers the result back to it.
		new Thread() {
			public void run() {
				FolderDao folderDao = new FolderDao(getAppContext());
				List<FolderBean> loaded = folderDao.findByJid(LoginPrefs.getUserId(getAppContext()));
				handler.obtainMessage(0, loaded).sendToTarget();
			}
		}.start();
	}

	// 根据一个Folder，更新对应的File列表
	private void reloadFolderFiles() {

		// 更新这个folder对象的内容
		new Thread() {
			@Override
			public void run() {
				FolderDao folderDao = new FolderDao(getAppContext());
				final List<FolderBean> loaded = folderDao.findByJid(LoginPrefs.getUserId(getAppContext()));
				// This thread only refreshes folders; the second thread reads the same data again
				// and also updates the file list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						folders = loaded;
					}
				});
			}
		}.start();

		// 更新界面
		new Thread() {
			@Override
			public void run() {
				// records stays null if no folder matches courseId or if copying its records
				// throws.
				List<RecordBean> records = null;
				FolderDao folderDao = new FolderDao(getAppContext());
				final List<FolderBean> loaded = folderDao.findByJid(LoginPrefs.getUserId(getAppContext()));

				// The first folder whose course id equals the open one supplies the records, and
				// the search stops there.
				for (FolderBean folderBean : loaded) {
					if (folderBean.getCourseId().equals(courseId)) {
						try {
							records = new ArrayList<RecordBean>(folderBean.getRecordBeens());
						} catch (Exception e) {
							Logger.logError("updateFileList : " + e.toString());
						}
						break;
					}
				}

				final List<RecordBean> finalRecords = records;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// All view and field updates happen on the main thread through handler,
						// since the query ran on a worker thread.
						folders = loaded;
						if (fileAdapter != null) {
							fileAdapter.setRecords(finalRecords);
						}
						updateFileEmptyViews();
					}
				});
			}
		}.start();
	}


	//---------------------上传 service相关---------------------------------------------------------------------------------------

	private ServiceConnection uploadConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Until this callback runs, uploadBinder is null.
			uploadBinder = (UploadService.UploadBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Binder of the bound upload service, used by the upload, pause and cancel actions.
	 */
	UploadService.UploadBinder uploadBinder = null;

	private void bindUploadService() {
		Intent intent = new Intent(getAppContext(), UploadService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		getActivity().bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindUploadService() {
		getActivity().unbindService(uploadConnection);
	}

	//---------------------生命周期---------------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		// Registration here is paired with unregistering in onPause, so events arrive only while
		// resumed.
		EventBus.getDefault().register(this);
		// Resuming reloads the current list the same way as becoming visible does.
		onHiddenChanged(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		// The connection is released before the base class tears the fragment down.
		unbindUploadService();
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(RecordBean recordBean) {
		// Events are ignored once the activity is gone or finishing.
		if (getActivity() == null || getActivity().isFinishing()) return;

		if (inFileMode) {
			reloadFolderFiles();
		} else {
			loadFolders();
		}
	}

	//接收更新事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSubscribe(PartRange e) {
		if (getActivity() == null || getActivity().isFinishing()) return;

		// Progress is applied only while a file list is showing.
		if (inFileMode && fileAdapter != null) {
			fileAdapter.updateProgress(e);
		}
	}
}
