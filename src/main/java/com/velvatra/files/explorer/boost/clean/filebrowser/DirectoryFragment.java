/*
 * Browses one directory at a time and lets the user open, select and act on files. The presenter
 * loads the current path and answers through onFilesLoaded or onLoadFailed. The fragment then
 * fills the file list and a breadcrumb bar, and restores a scroll position kept for each ancestor
 * directory. The file adapter's mode switches between browsing (0) and selecting (1), and that
 * mode is kept in step with a FileOperateListener supplied through setSelectionHelper. onCreate
 * must build the presenter before initViews sets the starting path and triggers the first load;
 * EventBus events and permission results start later reloads.
 */
package com.velvatra.files.explorer.boost.clean.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.applovin.BannerAdBase;
import com.adsdk.android.ads.applovin.BannerListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubFour;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubThree;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubTwo;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.FileBrowserPresenter;
import com.velvatra.files.explorer.boost.clean.filelist.presenter.FileListCallback;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.feature.filebrowser.util.StorageUtils;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir.FileDirAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.dir.PathCrumbAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIntentKeys;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileOperateListener;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileOperationCallback;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileSortHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.FileActionPopup;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;
import com.velvatra.files.explorer.boost.clean.superclass.BaseActivity;
import com.velvatra.files.explorer.boost.clean.superclass.BaseStoragePermissionFragment;
import com.velvatra.files.explorer.boost.clean.ui.main.FileManagerActivity;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PopupPositionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AdFreeChecker;
import app.util.DensityUtils;
import app.util.FileUtils;
import lib.ui.widget.toast.ToastUtil;

/**
 * Acts as the presenter's callback, the list's click and long-click listener, and the host
 * activity's back handler. Navigation always sets the presenter's path first and then calls
 * reloadFiles.
 */
public class DirectoryFragment extends BaseStoragePermissionFragment implements FileListCallback, OnItemClickListener, FileManagerActivity.BackPressHandler, OnItemLongClickListener {
	public static final String TAG = DirectoryFragment.class.getSimpleName();
	/**
	 * Read once when the class loads. updatePathBar swaps this prefix for the "Internal storage"
	 * label and navigateToPath swaps it back.
	 */
	private static final String EXTERNAL_STORAGE_PATH = StorageUtils.getExternalStoragePath();
	private String currentPath;
	private RecyclerView fileRecyclerView;
	private RecyclerView pathRecyclerView;
	private View rootView;
	private View emptyStateView;
	private View listContainer;
	private ImageView actionButton;
	private PopupWindow moreMenuPopup;
	private FrameLayout bannerContainer;
	private BannerAdBase bannerAd;
	/**
	 * Set true before a list item is opened so further taps are ignored while a directory loads.
	 * Every finished load, failed load or early return in the navigation helpers sets it false
	 * again.
	 */
	private volatile boolean clickLocked = false;
	/**
	 * Both flags are boxed but read as plain booleans, so they must be filled in by initViews
	 * before any listener or load callback reads them.
	 */
	private Boolean autoSelectMode;
	private Boolean pickerMode;
	private FileOperateListener selectionHelper;
	private FileActionPopup actionMenu;
	/**
	 * Ancestors of the current directory, outermost first, each with the index of its first
	 * visible row, so going back up can restore where the user was.
	 */
	private ArrayList<PathEntry> pathStack = new ArrayList<>();
	private FileDirAdapter fileAdapter;
	private PathCrumbAdapter pathAdapter;
	private FileBrowserPresenter presenter;

	/**
	 * The three arguments are read back in initCurrentPath and initViews; getArguments is used
	 * there without a null check, so the fragment should be built through this method.
	 */
	public static DirectoryFragment newInstance(String initialPath, boolean autoSelect, boolean pickerMode) {
		DirectoryFragment fragment = new DirectoryFragment();
		Bundle args = new Bundle();
		args.putString("target_directory", initialPath);
		args.putBoolean(FileIntentKeys.EXTRA_AUTO_SELECT, autoSelect);
		args.putBoolean(FileIntentKeys.EXTRA_PICKER_MODE, pickerMode);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Updates pathStack for a move to path and returns the row index to scroll to; the first call,
	 * with no current path yet, records nothing and returns 0.
	 */
	private int saveScrollPosition(String path) {
		int scrollY = 0;

		if (currentPath != null) {
			// Same or deeper directory: the old directory's first visible row is remembered, and
			// the new list starts at 0 unless the top entry already matched.
			if (path.startsWith(currentPath)) {
				int firstVisibleItemPosition = 0;
				if (fileRecyclerView.getLayoutManager() != null) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) fileRecyclerView.getLayoutManager();
					firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				}
				// When the top entry already records currentPath, its position is refreshed and
				// returned; otherwise currentPath is pushed.
				if (pathStack.size() != 0 && currentPath.equals(pathStack.get(pathStack.size() - 1).path)) {
					pathStack.get(pathStack.size() - 1).scrollPosition = firstVisibleItemPosition;
					scrollY = firstVisibleItemPosition;
				} else {
					pathStack.add(new PathEntry(currentPath, firstVisibleItemPosition));
				}
			} else {
				// Moving up or sideways: i counts the leading stack entries that are string
				// prefixes of path. Example: stack [/a at 5, /a/b at 12], current /a/b/c, new path
				// /a/b gives i = 2, returns 12, and removes /a/b, leaving [/a at 5].
				int i = 0;
				for (; i < pathStack.size(); ++i) {
					if (!path.startsWith(pathStack.get(i).path)) {
						break;
					}
				}

				if (i > 0) {
					scrollY = pathStack.get(i - 1).scrollPosition;
				}

				// Removes entry i-1 and everything after it, so the restored directory is no
				// longer on its own stack.
				for (int j = (pathStack.size() - 1); j >= i - 1 && j >= 0; --j) {
					pathStack.remove(j);
				}
			}
		}

		currentPath = path;
		return scrollY;
	}

	/**
	 * bannerAd stays null when loadBannerAd returns early, so this only acts after an ad was
	 * created.
	 */
	private void destroyBannerAd() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
	}

	/**
	 * Acts only in selection mode: clears the Selected flag on every loaded bean, returns the
	 * adapter to browse mode and redraws. It leaves the selection helper's own mode alone, so
	 * callers switch that off separately.
	 */
	private void clearSelection() {
		if (fileAdapter != null && fileAdapter.getMode() == 1) {
			for (FileInfoBean fileInfoBean : getFileList()) {
				fileInfoBean.Selected = false;
			}
			fileAdapter.setMode(0);
			fileAdapter.notifyDataSetChanged();
		}
	}

	private void showFileList() {
		if (emptyStateView != null) {
			emptyStateView.setVisibility(View.GONE);
		}
		if (listContainer != null) {
			listContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the 140 x 122 dp overflow popup and the per-file action menu. The transparent
	 * background together with focusable and outside-touchable lets a tap outside the popup close
	 * it.
	 */
	private void initPopupMenu() {
		View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_menu, null);
		moreMenuPopup = new PopupWindow(popupView,
				DensityUtils.dpToPx(FileApplication.getInstance(), 140),
				DensityUtils.dpToPx(FileApplication.getInstance(), 122));

		moreMenuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.parseColor("#00000000")));
		moreMenuPopup.setFocusable(true);
		moreMenuPopup.setOutsideTouchable(true);

		actionMenu = new FileActionPopup(getContext(), new FileOperationCallback() {
			@Override
			public void onPopupShown() {
			}

			@Override
			public void onFileOperate(ShareAndDeleteBarView.FileOperate operate, FileInfoBean fileInfo) {
				// File operations are passed to the selection helper, so setSelectionHelper must
				// have run before the menu can be used.
				selectionHelper.performOperationOnBean(operate, fileInfo);
			}
		});

	}

	/**
	 * Breadcrumb entries are the strings built in updatePathBar, so anything else is ignored.
	 */
	private void onPathBarItemClick(int index, Object item) {
		if (item instanceof String) {
			String path = (String) item;
			navigateToPath(index, path);
		}
	}

	/**
	 * Nothing loads for ad-free users or before the view exists. The container is hidden if
	 * loading fails and is only shown once an ad has arrived.
	 */
	private void loadBannerAd() {
		if (AdFreeChecker.isAdFree()) return;
		if (rootView == null) return;

		bannerContainer = rootView.findViewById(R.id.popup_ad);
		int platform = AdSdk.getInstance().detectPlatform(getActivity());

		bannerAd = BannerAdBase.create(getActivity(), AdsManager.ALL_BANNER_ID.getAdsId(platform));
		bannerAd.setListener(new BannerListener() {
			@Override
			public void onLoadFailed(String status, String message) {
				super.onLoadFailed(status, message);
				if (bannerContainer != null) {
					bannerContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (bannerContainer != null && bannerAd != null) {
					bannerContainer.setVisibility(View.VISIBLE);
					bannerAd.show(bannerContainer, AdsManager.ALL_BANNER_ID.getAdsPlacement());
				}
			}
		});
		bannerAd.loadAd(AdsManager.ALL_BANNER_ID.getAdsPlacement());
	}

	/**
	 * Turns a breadcrumb string back into a real directory. Example: "Internal storage/DCIM"
	 * becomes the external storage path plus "/DCIM". Empty strings, non-directories and storage
	 * roots are ignored, and each of these exits unlocks clicks.
	 */
	private void navigateToPath(int index, String path) {
		if (path == null || path.isEmpty()) {
			setClickLocked(false);
			return;
		}

		if (path.startsWith("Internal storage")) {
			path = path.replace("Internal storage", StorageUtils.getExternalStoragePath());
		}

		File file = new File(path);
		if (!file.isDirectory()) {
			setClickLocked(false);
			return;
		}

		if (StorageUtils.isStorageRootPath(path)) {
			setClickLocked(false);
			return;
		}

		// Rebuilding the path from parent and name hands the presenter the same join form it uses
		// in openFileItem.
		presenter.setCurrentPath(presenter.joinPath(file.getParent(), file.getName()));
		reloadFiles();
	}

	/**
	 * Reached from onItemClick with clicks locked. Files unlock at once and are handed to the
	 * presenter; directories stay locked until the load callback unlocks them.
	 */
	private void openFileItem(int index, Object item) {
		if (presenter == null) return;

		final FileInfoBean fileInfo = (FileInfoBean) item;

		if (fileInfo == null) {
			setClickLocked(false);
			return;
		}

		if (!fileInfo.IsDir) {
			// In selection mode a file tap only toggles its selection in onItemClick, so nothing
			// is opened here.
			if (selectionHelper != null && selectionHelper.isSelectMode()) {
				setClickLocked(false);
				return;
			}
			setClickLocked(false);
			presenter.openFile(fileInfo);
		} else {
			presenter.setCurrentPath(presenter.joinPath(presenter.getCurrentPath(), fileInfo.fileName));
			reloadFiles();
		}
	}

	/**
	 * Asks for a name and creates currentPath/name. An empty name or an unknown current directory
	 * does nothing, and an existing path shows a toast and stops. A failed creation shows a toast
	 * but still reloads the list.
	 */
	private void showCreateFolderDialog() {
		if (getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			FileDialogs.showRenameDialog(activity, 5, null,
					new FileDialogs.InputCallback() {
						@Override
						public void onSelect(String name) {
							String currentDir = currentPath;
							if (!TextUtils.isEmpty(name)) {
								if (TextUtils.isEmpty(currentDir)) {
									return;
								}
								if (FileUtils.existsPath(currentDir + "/" + name)) {
									ToastUtil.makeText(activity, activity.getString(R.string.folder_exists), 0).show();
									return;
								} else {
									if (!FileUtils.ensureDirectoryPath(currentDir + "/" + name)) {
										ToastUtil.makeText(activity, activity.getString(R.string.folder_create_error), 0).show();
									}
								}
							} else {
								return;
							}

							if (presenter != null) {
								presenter.loadCurrentPath();
							}
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onDismiss() {
						}
					});
		}
	}

	/**
	 * The empty-state ViewStub is inflated on first use and shared by all three messages, so each
	 * one sets its own text, icon and action visibility.
	 */
	private void showEmptyFolderMessage() {
		if (rootView == null) return;

		if (emptyStateView == null) {
			emptyStateView = ((ViewStub) rootView.findViewById(R.id.empty_state_view)).inflate();
		}

		TextView message = emptyStateView.findViewById(R.id.tv_message);
		message.setText(getResources().getString(R.string.folder_empty));
		Drawable drawable = getResources().getDrawable(R.drawable.no_file);
		message.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		emptyStateView.setVisibility(View.VISIBLE);

		TextView action = emptyStateView.findViewById(R.id.tv_action);
		action.setVisibility(View.GONE);

		// The list container, which holds the breadcrumb bar, stays visible while there are
		// breadcrumb entries, so the user can still move up out of an empty folder.
		if (listContainer != null) {
			boolean hasPaths = pathAdapter != null &&
					pathAdapter.getData() != null &&
					pathAdapter.getData().size() > 0;

			listContainer.setVisibility(hasPaths ? View.VISIBLE : View.GONE);
		}
	}

	private void showNotFoundMessage() {
		if (rootView == null) return;

		if (emptyStateView == null) {
			emptyStateView = ((ViewStub) rootView.findViewById(R.id.empty_state_view)).inflate();
		}

		TextView message = emptyStateView.findViewById(R.id.tv_message);
		message.setText(getResources().getString(R.string.folder_not_found));
		Drawable drawable = getResources().getDrawable(R.drawable.folder_not_found);
		message.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		emptyStateView.setVisibility(View.VISIBLE);

		TextView action = emptyStateView.findViewById(R.id.tv_action);
		action.setVisibility(View.GONE);
	}

	/**
	 * The action button asks for storage access through the base class, and a grant comes back
	 * through onStoragePermissionGranted.
	 */
	private void showPermissionRequest() {

		if (rootView == null) return;

		if (emptyStateView == null) {
			emptyStateView = ((ViewStub) rootView.findViewById(R.id.empty_state_view)).inflate();
		}

		TextView message = emptyStateView.findViewById(R.id.tv_message);
		message.setText(R.string.need_permission);
		TextView btnAction = emptyStateView.findViewById(R.id.tv_action);
		btnAction.setVisibility(View.VISIBLE);
		btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showStoragePermissionRequest();
			}
		});
		Drawable drawable = getResources().getDrawable(R.drawable.permission_folder);
		message.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		emptyStateView.setVisibility(View.VISIBLE);
		if (listContainer != null) {
			listContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one cumulative breadcrumb per path segment. Example: with external path /sd and
	 * current /sd/DCIM/Camera, the crumbs are "Internal storage", "Internal storage/DCIM" and
	 * "Internal storage/DCIM/Camera". A path outside storage, such as /mnt/x, yields "", "/mnt"
	 * and "/mnt/x"; navigateToPath ignores the empty crumb.
	 */
	private void updatePathBar() {
		String fullPath = presenter.getCurrentPath();
		String SDCARD = EXTERNAL_STORAGE_PATH;

		if (fullPath.startsWith(SDCARD)) {
			fullPath = fullPath.replace(SDCARD, "Internal storage");
		}

		String[] arrDir = fullPath.split(File.separator);
		final ArrayList<String> paths = new ArrayList<>();

		for (int i = 0; i < arrDir.length; i++) {
			StringBuilder pathAt = new StringBuilder();
			for (int j = 0; j < i; j++) {
				pathAt.append(arrDir[j]).append(File.separator);
			}
			pathAt.append(arrDir[i]);
			paths.add(pathAt.toString());
		}

		if (pathAdapter != null) {
			pathAdapter.setData(paths);

			// Clamped to 0 so an empty crumb list still gives a valid target.
			int lastIndex = Math.max(pathAdapter.getData().size() - 1, 0);

			// Posted so the smooth scroll runs after the bar has laid out its new data.
			pathRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					if (pathRecyclerView.getLayoutManager() != null && !BaseActivity.isActivityGone(getActivity())) {
						RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(hostActivity);
						smoothScroller.setTargetPosition(lastIndex);
						pathRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
					}
				}
			});
		}
	}

	/**
	 * Returns the adapter's own list, so edits to its beans appear after the adapter is notified.
	 */
	public ArrayList<FileInfoBean> getFileList() {
		return (ArrayList<FileInfoBean>) fileAdapter.getData();
	}

	/**
	 * Returns null for any position outside 0 to size-1 instead of throwing.
	 */
	FileInfoBean getFileItem(int position) {
		if (position >= 0 && position <= fileAdapter.getData().size() - 1) {
			return fileAdapter.getData().get(position);
		} else {
			return null;
		}
	}

	public void pauseBannerAd() {
		if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
			if (bannerAd != null) {
				bannerAd.hide();
			}
		}
	}

	@Override
	public void onSortReady(FileSortHelper sortHelper) {
		Collections.sort(fileAdapter.getData(), sortHelper.getComparator());
		refreshAdapter();
	}

	/**
	 * Called with true from onCreate, which creates the adapters and wires their listeners once,
	 * and with false from initViews, which only creates them if missing. Both adapters are held in
	 * fields, so they outlive a rebuilt view.
	 */
	void initAdapters(boolean isInitOnly) {
		if (fileAdapter == null) {
			fileAdapter = new FileDirAdapter(new ArrayList<>());
			fileAdapter.addChildClickViewIds(R.id.iv_option);
		}
		if (pathAdapter == null) {
			pathAdapter = new PathCrumbAdapter(getContext());
		}

		if (isInitOnly) {
			fileAdapter.setOnItemClickListener(this);
			fileAdapter.setOnItemLongClickListener(this);
			fileAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
				@Override
				public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
					// The per-item options button does nothing while selecting or without a
					// selection helper.
					if (selectionHelper != null && selectionHelper.isSelectMode()) {
						return;
					}
					if (selectionHelper == null) return;

					if (view.getId() == R.id.iv_option) {
						if (actionMenu != null) {
							Object item = adapter.getData().get(position);
							actionMenu.show(view, (FileInfoBean) item);
						}
					}
				}
			});

			pathAdapter.setItemClickListener((index, path) -> {
				onPathBarItemClick(index, path);
			});
		}
	}

	/**
	 * An empty root extra, or a root that is a prefix of the external path, becomes the external
	 * path itself. The starting directory is the target_directory argument when it is non-empty,
	 * otherwise the external path.
	 */
	void initCurrentPath() {
		String root = hostActivity.getIntent().getStringExtra("root_directory");
		if (!TextUtils.isEmpty(root)) {
			if (EXTERNAL_STORAGE_PATH.startsWith(root)) {
				root = EXTERNAL_STORAGE_PATH;
			}
		} else {
			root = EXTERNAL_STORAGE_PATH;
		}

		presenter.setRootPath(root);
		String path = EXTERNAL_STORAGE_PATH;
		Bundle bundle = getArguments();
		String targetPath = bundle.getString("target_directory");
		if (targetPath != null && !targetPath.isEmpty() && !TextUtils.equals(targetPath, "")) {
			path = targetPath;
		}

		presenter.setCurrentPath(path);
	}

	/**
	 * Does nothing in selection mode, so a pending selection is not thrown away. The not-found
	 * message is shown as soon as loading starts and stays unless a presenter callback replaces
	 * it.
	 */
	public void reloadFiles() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) return;

		if (fileAdapter != null && fileAdapter.getMode() == 0) {
			if (presenter != null) {
				presenter.loadCurrentPath();
				showNotFoundMessage();
			}
		}
	}

	/**
	 * Posted to the UI thread so it can be called from wherever the sort callback runs; an empty
	 * list shows the empty-folder message.
	 */
	public void refreshAdapter() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (BaseActivity.isActivityGone(getActivity())) return;

				fileAdapter.notifyDataSetChanged();
				if (fileAdapter.getData().size() == 0) {
					showEmptyFolderMessage();
				} else {
					showFileList();
				}
			}
		});
	}

	@Override
	public boolean isBackHandled() {
		if (!StorageUtils.isExternalStorageMounted() || presenter == null) {
			return false;
		}

		if (BaseActivity.isActivityGone(getActivity())) return false;

		if (fileAdapter.getMode() == 1) {
			if (selectionHelper != null) {
				selectionHelper.setSelectMode(false);
			}
			clearSelection();
			return true;
		}

		return presenter.goUp();
	}

	public void runOnUi(Runnable runnable) {
		hostActivity.runOnUiThread(runnable);
	}

	/**
	 * Must be called before the user can select or act on files. The listener keeps the list's
	 * bottom padding equal to the selection bar's height while selecting, except in picker mode.
	 */
	public void setSelectionHelper(FileOperateListener selectionHelper) {
		this.selectionHelper = selectionHelper;
		selectionHelper.setSelectionModeListener(new FileOperateListener.SelectionModeListener() {
			@Override
			public void onSelectModeEntered() {
				if (!pickerMode) {
					int height = DirectoryFragment.this.selectionHelper.getBarHeight();
					setBottomPadding(height);
				}
			}

			@Override
			public void onSelectionUpdated() {
				// Auto-select is one-shot. The first update after a paste turns it off and posts
				// EmptyStubThree, whose handler reloads and resets the selection UI.
				if (autoSelectMode) {
					autoSelectMode = false;
					clearSelection();
					DirectoryFragment.this.selectionHelper.setSelectMode(false);
					EventBus.getDefault().post(new EmptyStubThree());
				}
			}

			@Override
			public void onFilesChanged() {
				// After files change on disk, the list reloads and EmptyStubTwo is posted for
				// other subscribers.
				if (PermissionHelper.hasStoragePermission(getContext())) {
					reloadFiles();
					EventBus.getDefault().post(new EmptyStubTwo());
				}
			}

			@Override
			public void onSelectAllToggled(boolean isAllSelected) {
			}

			@Override
			public void onSelectModeExited() {
				clearSelection();
				if (!pickerMode) {
					setBottomPadding(0);
				}
			}
		});
	}

	/**
	 * Plain field write; the field is volatile, so the next click handler sees the new value.
	 */
	public void setClickLocked(boolean locked) {
		clickLocked = locked;
	}

	/**
	 * Padding goes on the banner container while it is showing, otherwise on the file list, so the
	 * selection bar reserves space below the content.
	 */
	protected void setBottomPadding(int padding) {
		if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
			bannerContainer.setPadding(0, 0, 0, padding);
		} else if (fileRecyclerView != null) {
			fileRecyclerView.setPadding(0, 0, 0, padding);
		}
	}

	@Override
	public void onFilesLoaded(List<FileInfoBean> files) {
		if (BaseActivity.isActivityGone(getActivity())) return;

		if (files.isEmpty()) {
			showEmptyFolderMessage();
		} else {
			showFileList();
		}

		// Must run before setList, because saveScrollPosition reads the first visible row of the
		// list that still shows the previous directory.
		int scrollPosition = saveScrollPosition(presenter.getCurrentPath());

		if (fileAdapter != null) {
			fileAdapter.setList(files);
		}

		// Posted so the scroll is applied after the new rows are laid out.
		fileRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				if (fileRecyclerView.getLayoutManager() != null && !BaseActivity.isActivityGone(getActivity())) {
					int firstVisibleItemPosition = ((LinearLayoutManager) fileRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
					((LinearLayoutManager) fileRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, firstVisibleItemPosition);
				}
			}
		});

		// While selecting, the directory now shown becomes the helper's copy path.
		if (selectionHelper != null && selectionHelper.isSelectMode()) {
			selectionHelper.setCopyPath(presenter.getCurrentPath());
		}

		// In auto-select mode, the helper is told the full count with the flag set to true, which
		// starts the one-shot handling in onSelectionUpdated.
		if (autoSelectMode) {
			selectionHelper.updateTotal(getFileList().size(), true);
		}

		updatePathBar();
		setClickLocked(false);
	}

	@Override
	public void onLoadFailed(Throwable t) {
		if (BaseActivity.isActivityGone(getActivity())) return;

		setClickLocked(false);
		showEmptyFolderMessage();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new FileBrowserPresenter(getContext(), this);
		initAdapters(true);
	}

	@Override
	public void onDestroy() {
		destroyBannerAd();
		super.onDestroy();
		if (presenter != null) {
			presenter.release();
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EmptyStubThree event) {
		if (PermissionHelper.hasStoragePermission(getContext())) {
			reloadFiles();
		}
		selectionHelper.setSelectMode(false);
		clearSelection();
		if (!pickerMode) {
			setBottomPadding(0);
		}
	}

	@Override
	public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int pos) {
		if (clickLocked) return;

		Object item = adapter.getData().get(pos);
		if (item instanceof FileInfoBean) {
			if (fileAdapter.getMode() == 0) {
				setClickLocked(true);
				openFileItem(pos, item);
			} else {
				FileInfoBean infoBean = (FileInfoBean) item;
				boolean selectedState = infoBean.Selected;
				infoBean.Selected = !selectedState;
				getFileItem(pos).Selected = !selectedState;

				fileAdapter.notifyDataSetChanged();
				selectionHelper.updateSelection(infoBean);
				selectionHelper.updateTotal(getFileList().size(), false);
			}
		}
	}

	@Override
	public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
		Object item = adapter.getData().get(position);
		if (item instanceof FileInfoBean) {
			if ((fileAdapter.getMode() == 1) || selectionHelper == null ||
					selectionHelper.isSelectMode()) {
				return false;
			}

			FileInfoBean infoBean = (FileInfoBean) item;
			fileAdapter.setMode(1);
			infoBean.Selected = true;

			fileAdapter.notifyDataSetChanged();
			selectionHelper.updateSelection(infoBean);

			selectionHelper.updateTotal(getFileList().size(), false);
			return true;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void initViews(View view) {
		EventBus.getDefault().register(this);

		autoSelectMode = getArguments().getBoolean(FileIntentKeys.EXTRA_AUTO_SELECT);
		pickerMode = getArguments().getBoolean(FileIntentKeys.EXTRA_PICKER_MODE);
		this.rootView = view;

		listContainer = view.findViewById(R.id.list_container);
		actionButton = view.findViewById(R.id.tv_option);

		initPopupMenu();

		// Picker mode hides the overflow button, so sorting, selecting and folder creation are not
		// offered there.
		if (pickerMode) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showMoreMenu(actionButton);
				}
			});
		}

		new FileIconHelper(getContext());

		initAdapters(false);

		fileRecyclerView = view.findViewById(R.id.file_rv);
		fileRecyclerView.setNestedScrollingEnabled(false);
		fileRecyclerView.setAdapter(fileAdapter);
		fileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

		pathRecyclerView = view.findViewById(R.id.path_rv);
		pathRecyclerView.setNestedScrollingEnabled(false);
		pathRecyclerView.setAdapter(pathAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		pathRecyclerView.setLayoutManager(layoutManager);

		initCurrentPath();

		if (PermissionHelper.hasStoragePermission(getContext())) {
			reloadFiles();
		} else {
			showPermissionRequest();
		}

		loadBannerAd();
	}

	/**
	 * Shows the overflow popup 16 dp from the top-right corner, below the status bar. The third
	 * value returned by PopupPositionUtils chooses which side the popup animates in from.
	 */
	public void showMoreMenu(View anchor) {
		if (moreMenuPopup == null) return;

		View popupView = moreMenuPopup.getContentView();
		int[] location = PopupPositionUtils.calculatePopupPosition(anchor, popupView);
		if (location[2] == 1) {
			moreMenuPopup.setAnimationStyle(R.style.PopupWindowAnimationFromEnd);
		} else {
			moreMenuPopup.setAnimationStyle(R.style.PopupWindowAnimationFromStart);
		}
		int xOffset = DensityUtils.dpToPx(FileApplication.getInstance(), 16);
		int yOffset = DensityUtils.dpToPx(FileApplication.getInstance(), 16) +
				DensityUtils.getStatusBarHeight(FileApplication.getInstance());

		moreMenuPopup.showAtLocation(anchor, Gravity.TOP | Gravity.END, xOffset, yOffset);

		TextView btnSort = popupView.findViewById(R.id.popup_sort);
		TextView btnSelect = popupView.findViewById(R.id.popup_select);
		TextView btnCreateFolder = popupView.findViewById(R.id.popup_create_folder);

		btnSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (moreMenuPopup != null) {
					moreMenuPopup.dismiss();
				}
				// The chosen method is stored when picked, and when the dialog closes the
				// presenter is asked to announce that sorting is ready.
				DialogUtils.showSortDialog(getActivity(), presenter.getSortMethod(), new DialogUtils.SortListener() {
					@Override
					public void onSortSelected(FileSortHelper.SortMethod sortMethod) {
						if (presenter != null) {
							presenter.setSortMethod(sortMethod);
						}
					}

					@Override
					public void onDismiss() {
						if (presenter != null) {
							presenter.notifySortReady();
						}
					}
				});
			}
		});

		// While selecting, or without a helper, the select and create-folder entries are greyed
		// out and no new listeners are attached to them.
		if (selectionHelper != null) {
			if (selectionHelper.isSelectMode()) {
				btnSelect.setTextColor(getResources().getColor(R.color.c222));
				btnCreateFolder.setTextColor(getResources().getColor(R.color.c222));
			} else {
				btnSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (fileAdapter == null || selectionHelper == null || selectionHelper.isSelectMode())
							return;

						// Toggles the adapter between browsing and selection; leaving selection
						// also clears every flag through clearSelection.
						if (fileAdapter.getMode() != 1) {
							fileAdapter.setMode(1);
							fileAdapter.notifyDataSetChanged();
						} else {
							if (selectionHelper != null) {
								selectionHelper.setSelectMode(false);
							}
							clearSelection();
						}
						if (moreMenuPopup != null) {
							moreMenuPopup.dismiss();
						}
					}
				});

				btnCreateFolder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCreateFolderDialog();
						if (moreMenuPopup != null) {
							moreMenuPopup.dismiss();
						}
					}
				});
			}
		} else {
			btnSelect.setTextColor(getResources().getColor(R.color.c222));
			btnCreateFolder.setTextColor(getResources().getColor(R.color.c222));
		}
	}

	@Override
	protected void onStoragePermissionGranted() {
		reloadFiles();
	}

	@Override
	protected void onStoragePermissionDenied() {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EmptyStubFour event) {
		if (pickerMode && PermissionHelper.hasStoragePermission(getContext())) {
			reloadFiles();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_files;
	}

	// Helper class to store scroll position for each path
	private static class PathEntry {
		/**
		 * The index of the first visible row, as returned by LinearLayoutManager, not a pixel
		 * offset.
		 */
		String path;
		int scrollPosition;

		PathEntry(String path, int position) {
			this.path = path;
			this.scrollPosition = position;
		}
	}
}
