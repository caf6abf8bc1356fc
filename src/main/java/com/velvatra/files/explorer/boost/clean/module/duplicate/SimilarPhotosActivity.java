/*
 * Shows groups of similar photos in a four-column grid, lets the user mark photos for deletion,
 * and hands the marked ones to a DeleteController. Once storage permission is held, the
 * presenter's start leads to showDeleted, which builds one expanded GroupNode per PhotoGroup and
 * preselects each group's getOtherPhotos(). Photo checkboxes, group checkboxes, the select-all box
 * and PhotoEntityHolder events all change the same state: each photo's isDuplicateCandidate flag,
 * the selectedPhotos and autoSelectedPhotos sets, and the running selectedSize. After each change
 * the delete button and the select-all box are refreshed. Deleting removes nodes from the adapter,
 * drops groups left with fewer than two photos, and then calls cleanPhotos under a loading dialog;
 * closing that dialog resets the selection.
 */
package com.velvatra.files.explorer.boost.clean.module.duplicate;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ReturnFullAdManager;
import com.velvatra.files.explorer.boost.clean.dialog.FileDialogs;
import com.velvatra.files.explorer.boost.clean.ui.stub.EmptyStubOne;
import com.velvatra.files.explorer.boost.clean.module.duplicate.adapter.SimilarContentAdapter;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.GroupNode;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoEntity;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoGroup;
import com.velvatra.files.explorer.boost.clean.module.duplicate.entity.PhotoNode;
import com.velvatra.files.explorer.boost.clean.module.duplicate.model.PhotoEntityHolder;
import com.velvatra.files.explorer.boost.clean.module.duplicate.presenter.DeleteCallback;
import com.velvatra.files.explorer.boost.clean.module.duplicate.presenter.DeleteController;
import com.velvatra.files.explorer.boost.clean.module.duplicate.presenter.PhotoCleaner;
import com.velvatra.files.explorer.boost.clean.superclass.ExpandableItem;
import com.velvatra.files.explorer.boost.clean.ui.event.StoragePermissionEvent;
import com.velvatra.files.explorer.boost.clean.utils.DialogUtils;
import com.velvatra.files.explorer.boost.clean.utils.PermissionHelper;
import com.velvatra.files.explorer.boost.clean.utils.PreferenceStore;
import com.velvatra.files.explorer.boost.clean.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AdFreeChecker;
import app.util.DensityUtils;
import app.util.EventLogger;
import app.base.util.format.SizeFormatter;

public class SimilarPhotosActivity extends InjectableActivity implements DeleteCallback, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnItemClickListener, OnItemChildClickListener, PermissionHelper.PermissionCallbacks {

    /**
     * Created in onCreate. start() is called only when storage permission is already held, or
     * later from the permission callbacks.
     */
    private PhotoCleaner presenter;
    private CheckBox selectAllCheckBox;
    private TextView selectedSizeText;
    private SimilarContentAdapter contentAdapter;

    /**
     * Mirrors the group nodes given to the adapter. deleteSelectedPhotos and onEvent find a
     * photo's group here by comparing photo.similarity with the group id.
     */
    private List<GroupNode> groups = new ArrayList<>();
    /**
     * Photos that will be passed to cleanPhotos. Its size is the count shown in the confirm dialog
     * and on the delete button.
     */
    private HashSet<PhotoEntity> selectedPhotos = new HashSet<>();
    /**
     * Marked photos that are also flagged checked. updateSelectAllState leaves them out of its
     * selected count, and when the set is not empty the confirm dialog uses the alternative title.
     */
    private HashSet<PhotoEntity> autoSelectedPhotos = new HashSet<>();
    private List<PhotoGroup> photoGroups = new ArrayList<>();
    /**
     * Running byte total of marked photos. Every place that flips isDuplicateCandidate must adjust
     * this value by the photo's size at the same time, or the delete button shows a wrong size.
     */
    private long selectedSize;
    /**
     * Photo count reported by the presenter. updateSelectAllState compares it against the
     * selection after taking one photo per group off.
     */
    private int totalCount = 0;

    /**
     * Each new run disposes the previous subscription before it is replaced. onBeforeDestroy
     * disposes whatever subscription is still pending.
     */
    private Disposable loadDisposable;
    private Disposable checkDisposable;

    private AlertDialog progressDialog;
    /**
     * Read from the intent extra. adShown becomes true once the return ad has been displayed, so a
     * later back press does not try to show it again.
     */
    private boolean showAdOnReturn;
    private boolean adShown;
    
    private View emptyView;
    private View backButton;

    /**
     * Works on a copy of selectedPhotos, so the dialog callback can still report how many were
     * deleted after the set is cleared. For each photo, the group whose id equals photo.similarity
     * is searched and the first equal child is removed from both the adapter and the PhotoGroup.
     * The inner and outer breaks stop at the first match.
     */
    private void deleteSelectedPhotos() {
        if (presenter == null || destroyed) return;
        List<PhotoEntity> selectedList = new ArrayList<>(selectedPhotos);
        for (PhotoEntity photo : selectedList) {
            for (GroupNode groupNode : groups) {
                PhotoGroup group = groupNode.getGroup();
                if (photo.similarity == group.getGroupId()) {
                    // A copy is iterated because removeItem changes the parent's child list during
                    // the loop.
                    List<BaseNode> nodes = new ArrayList<>(groupNode.getChildNode());
                    for (BaseNode child : nodes) {
                        PhotoNode node = (PhotoNode) child;
                        if (node.photo.equals(photo)) {
                            removeItem(node);
                            group.removePhoto(photo);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        //上一步删除完图片后，可能某些类型的图片成员变成了1个，也认为他们不能算作相似图片进行后续的删除操作
        List<GroupNode> emptyGroups = new ArrayList<>();
        // Groups with no child list at all are collected as well as those left with a single
        // photo.
        for (GroupNode node : groups) {
            if (node.hasSubItem()) {

                if (node.getChildNode().size() < 2) {
                    emptyGroups.add(node);
                }
            } else {
                emptyGroups.add(node);
            }
        }

        // Only the adapter loses these groups here. The groups list is pruned later in onDismiss,
        // so until then the two lists differ.
        for (GroupNode node1 : emptyGroups) {
            for (GroupNode node2 : groups) {
                if (node2.getGroup().getGroupId() == node1.getGroup().getGroupId()) {
                    removeItem(node2);
                    break;
                }
            }
        }


        // Once nothing is left in the adapter, the select-all box is hidden and the empty stub is
        // shown.
        if (contentAdapter.getItemCount() == 0) {
            updateSelectAllState(false);
            showEmptyView();
        }

        // All bookkeeping after deletion runs when the loading dialog is dismissed. onConfirm and
        // onCancel do nothing.
        FileDialogs.DialogCallback callback = new FileDialogs.DialogCallback() {
            @Override
            public void onDismiss() {
                FileDialogs.showSuccessDialog(SimilarPhotosActivity.this, selectedList.size(), null);
                selectedPhotos.clear();
                autoSelectedPhotos.clear();
                groups.removeAll(emptyGroups);
                // totalCount loses the deleted photos and the photos left in dropped groups. It must
                // stay in step with groups for updateSelectAllState.
                totalCount -= selectedList.size();
                // For example, with totalCount 10, 3 photos deleted and one dropped group still
                // holding 1 photo, totalCount ends at 6.
                for (GroupNode dropped : emptyGroups) {
                    if (dropped.hasSubItem()) totalCount -= dropped.getChildNode().size();
                }
                selectedSize = 0L;
                updateSizeText(selectedSize);
                EventBus.getDefault().post(new EmptyStubOne());
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        };
        // This dialog is kept in a local variable, separate from the progressDialog field used by
        // showLoading and cancelled in onBeforeDestroy. It goes to cleanPhotos together with the
        // list.
        AlertDialog progressDialog = FileDialogs.showLoadingDialog(this, callback);
        presenter.cleanPhotos(appContext, progressDialog, selectedList);
    }


    /**
     * Copies a photo's isDuplicateCandidate flag into the sets. A marked photo joins
     * selectedPhotos, and also autoSelectedPhotos when it is checked. An unmarked photo leaves
     * both sets. Adding a photo twice changes nothing, since both are HashSets.
     */
    private void updateSelection(PhotoEntity photo) {
        if (photo.isDuplicateCandidate) {
            if (photo.checked)
                autoSelectedPhotos.add(photo);
            selectedPhotos.add(photo);
        } else {
            autoSelectedPhotos.remove(photo);
            selectedPhotos.remove(photo);
        }
    }

    /**
     * A PhotoNode is removed under its parent, and then the parent row is refreshed at its current
     * adapter position so the header reflects the smaller group. A GroupNode is removed directly.
     * Any other item type is ignored.
     */
    private void removeItem(MultiItemEntity item) {
        if (item instanceof PhotoNode) {
            PhotoNode photoNode = (PhotoNode) item;
            GroupNode parentNode = photoNode.getGroupNode();
            contentAdapter.nodeRemoveData(parentNode, photoNode);
            int grpPosition = contentAdapter.getData().indexOf(parentNode);
            ExpandableItem.notifyParentNodeChanged(contentAdapter, parentNode, grpPosition);
        } else if (item instanceof GroupNode) {
            GroupNode groupNode = (GroupNode) item;
            contentAdapter.remove(groupNode);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and reused on later
     * calls.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ViewStub stub = findViewById(R.id.stub_empty);
            emptyView = stub.inflate();
        }
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the confirm dialog from a custom layout. Confirm closes it and runs
     * deleteSelectedPhotos; dismiss only closes it. show() is skipped while finishing, and any
     * exception it throws is ignored.
     */
    private void showDeleteConfirmDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_result_confirm, null);
        TextView tvSelectedSize = view.findViewById(R.id.message_tv);
        TextView dialogTitle = view.findViewById(R.id.title_tv);
        TextView dismissBtn = view.findViewById(R.id.dismiss_tv);
        TextView confirmBtn = view.findViewById(R.id.confirm_tv);
        int count = selectedPhotos.size();
        tvSelectedSize.setText(getResources().getQuantityString(R.plurals.txt_delete_x_photo, count, count));
        int msgRes = autoSelectedPhotos.size() > 0 ? R.string.dlg_title_confirm_delete_photos_have_single_hint : R.string.dlg_title_confirm_delete_photos_have_no_single;
        dialogTitle.setText(getResources().getString(msgRes));
        AlertDialog.Builder builder = new AlertDialog.Builder(SimilarPhotosActivity.this);
        builder.setView(view);
        AlertDialog deleteAlertDialog = builder.create();
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteAlertDialog != null && !destroyed) deleteAlertDialog.dismiss();
                deleteSelectedPhotos();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteAlertDialog != null && !destroyed) deleteAlertDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            try {
                deleteAlertDialog.show();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A zero or negative size shows the bare delete label and disables the button, so tapping it
     * cannot open the confirm dialog. A positive size shows the selected count and the formatted
     * size.
     */
    private void updateSizeText(long size) {
        if (size <= 0) {
            selectedSizeText.setText(getResources().getString(R.string.txt_delete, ""));
            selectedSizeText.setEnabled(false);
        } else {
            selectedSizeText.setText(getResources().getQuantityString(R.plurals.txt_delete_x_selected_x_photo, selectedPhotos.size(), selectedPhotos.size(), SizeFormatter.formatSize(size)));
            selectedSizeText.setEnabled(true);
        }
    }

    /**
     * The box is checked when the selected photos, not counting auto-selected ones, equal
     * totalCount minus one per group. For example, 3 groups with totalCount 10 give a target of 7,
     * and 7 selected photos with none auto-selected check the box. The argument only sets
     * visibility.
     */
    private void updateSelectAllState(boolean multiSelectEnabled) {
        //checked state
        int selectedCount = selectedPhotos.size() - autoSelectedPhotos.size();
        int total = totalCount - groups.size();
        boolean isAllChecked = selectedCount == total;
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setChecked(isAllChecked);
            //visibility
            selectAllCheckBox.setVisibility(multiSelectEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starting the presenter leads to the showDeleted callback. The permission event and the
     * analytics event are posted as well.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (presenter != null) presenter.start();
        EventBus.getDefault().post(new StoragePermissionEvent());
        EventLogger.logEvent3(appContext, "actual_storage_access_allow");
    }

    /**
     * totalCount is stored before the destroyed check. A null or empty list shows the empty view
     * and leaves the old selection as it is.
     */
    @Override
    public void showDeleted(int totalCount, final long totalPhotoSize, final List<PhotoGroup> photoGroupList) {
        this.totalCount = totalCount;
        if (destroyed || isFinishing()) return;
        if (photoGroupList == null || photoGroupList.isEmpty()) {
            updateSelectAllState(false);
            showEmptyView();
        } else {
            selectedPhotos.clear();
            autoSelectedPhotos.clear();
            selectedSize = 0L;
            groups.clear();
            photoGroups.clear();
            photoGroups.addAll(photoGroupList);
            // A build still pending from an earlier call is disposed, so it cannot overwrite the
            // new groups.
            if (null != loadDisposable && !loadDisposable.isDisposed()) loadDisposable.dispose();
            // Both subscribeOn and observeOn use the main thread, so the node building and the
            // adapter update run there. Errors go to an empty consumer.
            loadDisposable = Observable.create(new ObservableOnSubscribe<List<GroupNode>>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<List<GroupNode>> emitter) throws Exception {
                    List<GroupNode> tempList = new ArrayList<>();
                    for (PhotoGroup group : photoGroupList) {
                        GroupNode node = new GroupNode(group);
                        node.setExpanded(true);
                        node.allSelected = true;
                        tempList.add(node);
                        selectedPhotos.addAll(group.getOtherPhotos());
                        // Each group adds its total size less its primary image's size. For
                        // example, a 5 MB group with a 2 MB primary image adds 3 MB.
                        long size = group.getTotalSize() - group.getPrimaryImage().size;
                        selectedSize += size;
                    }
                    emitter.onNext(tempList);
                    emitter.onComplete();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<GroupNode>>() {
                        @Override
                        public void accept(List<GroupNode> groupNodes) throws Exception {
                            groups.clear();
                            groups.addAll(groupNodes);
                            contentAdapter.replaceData(groups);
                            updateSelectAllState(true);
                            updateSizeText(selectedSize);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_similar_photos_list;
    }

    /**
     * Undoes onCreate's EventBus registration, cancels the progressDialog field, detaches the view
     * listeners, and disposes both pending subscriptions.
     */
    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        EventBus.getDefault().unregister(this);
        if (photoGroups != null)
            photoGroups.clear();
        if (selectedPhotos != null)
            selectedPhotos.clear();
        if (presenter != null)
            presenter.destroy();
        if (null != progressDialog)
            progressDialog.cancel();
        if (backButton != null)
            backButton.setOnClickListener(null);
        if (selectAllCheckBox != null)
            selectAllCheckBox.setOnCheckedChangeListener(null);

        if (null != loadDisposable && !loadDisposable.isDisposed())
            loadDisposable.dispose();
        if (null != checkDisposable && !checkDisposable.isDisposed())
            checkDisposable.dispose();
    }

    /**
     * Change animations are turned off, so notifyItemChanged with a payload redraws a row without
     * the default crossfade. Taps on cb_prune go to onItemChildClick and taps on other rows go to
     * onItemClick. Spacing is 1 dp across 4 columns.
     */
    @Override
    public void initUi() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        contentAdapter = new SimilarContentAdapter(new ArrayList<BaseNode>());
        contentAdapter.addChildClickViewIds(R.id.cb_prune);
        contentAdapter.setOnItemClickListener(this);
        contentAdapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(contentAdapter);
        int spacing = DensityUtils.dpToPx(FileApplication.getInstance(), 1.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacing, 4));
        selectedSizeText = findViewById(R.id.txt_delete);
        selectedSizeText.setOnClickListener(this);
        // selectedSize is still 0 here, so the button starts out disabled.
        updateSizeText(selectedSize);
    }


    /**
     * A permanent denial is stored under a preference key. The activity finishes either way.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (PermissionHelper.isPermanentlyDenied(this, perms)) {
            //永久拒绝此权限
            PreferenceStore.getInstance().putBoolean("boolean_storage_perm_permanently_denied", true);
        }
        EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
        finish();
    }

    /**
     * The dialog is created once, on first use, and reused on later calls.
     */
    @Override
    public void showLoading() {
        if (progressDialog == null)
            progressDialog = DeleteController.showProgressDialog(this, null);
        if (progressDialog != null)
            progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Both request codes re-check storage access. If it is now held, this follows the same steps
     * as onPermissionsGranted; otherwise the activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Re-check storage access for these request codes
            case 1992:
            case 1001:
                if (PermissionHelper.hasStoragePermission(this)) {
                    if (presenter != null) presenter.start();
                    EventBus.getDefault().post(new StoragePermissionEvent());
                    EventLogger.logEvent3(appContext, "actual_storage_access_allow");
                } else {
                    EventLogger.logEvent3(appContext, "Auth_actual_write_read_storage_refuse");
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The return ad is shown only when the user is not ad-free, the intent asked for it, it has
     * not been shown yet, and it is ready. The listener set in onCreate finishes the activity when
     * the ad closes or fails.
     */
    @Override
    public void onBackPressed() {
        if (!AdFreeChecker.isAdFree() && showAdOnReturn && !adShown && ReturnFullAdManager.getInstance().isReady()) {
            ReturnFullAdManager.getInstance().show();
        } else {
            finish();
        }
    }

    /**
     * The isPressed check skips changes made by setChecked in updateSelectAllState, so only real
     * taps run this. Checked photos are always unmarked and their size is removed if they were
     * marked. Other photos take selectAll, and their size is added if they were unmarked. When
     * selectAll is false, accept then resets selectedSize to 0.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean selectAll) {
        if (!compoundButton.isPressed())
            return;
        selectedPhotos.clear();
        autoSelectedPhotos.clear();
        if (null != checkDisposable && !checkDisposable.isDisposed())
            checkDisposable.dispose();
        checkDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                for (GroupNode node : groups) {
                    node.allSelected = selectAll;
                    List<BaseNode> nodes = new ArrayList<>(node.getChildNode());
                    for (BaseNode child : nodes) {
                        PhotoNode photoNode = (PhotoNode) child;
                        PhotoEntity photo = photoNode.photo;
                        if (photo.checked) {
                            if (photo.isDuplicateCandidate)
                                selectedSize -= photo.size;
                            photo.isDuplicateCandidate = false;
                        } else {
                            if (!photo.isDuplicateCandidate)
                                selectedSize += photo.size;
                            photo.isDuplicateCandidate = selectAll;
                        }
                    }
                    // The sets were cleared above, so only selecting all refills selectedPhotos,
                    // from each group's getOtherPhotos().
                    if (selectAll) {
                        PhotoGroup group = node.getGroup();
                        selectedPhotos.addAll(group.getOtherPhotos());
                    }
                }
                emitter.onNext(0);
                emitter.onComplete();
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        contentAdapter.notifyDataSetChanged();
                        if (!selectAll)
                            selectedSize = 0L;
                        updateSizeText(selectedSize);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Only the back icon and the delete text are registered with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.txt_delete:
                showDeleteConfirmDialog();
                break;
        }
    }

    /**
     * Registers with EventBus for PhotoEntityHolder events, which onBeforeDestroy undoes. When the
     * intent asks for a return ad and the user is not ad-free, the ad is loaded early and its
     * listener finishes the activity once the ad has closed or failed. Without permission the
     * presenter waits, and onStart shows the permission dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            showAdOnReturn = getIntent().getBooleanExtra("extra_is_return_show_ad", false);
            if (!AdFreeChecker.isAdFree() && showAdOnReturn) {
                ReturnFullAdManager.getInstance().load(this);
                ReturnFullAdManager.getInstance().setListener(new ReturnFullAdManager.ReturnAdListener() {
                    @Override
                    public void onAdFailed() {
                        SimilarPhotosActivity.this.finish();
                    }

                    @Override
                    public void onAdClosed() {
                        SimilarPhotosActivity.this.finish();
                    }

                    @Override
                    public void onAdShowed() {
                        SimilarPhotosActivity.this.adShown = true;
                    }
                });
            }
        }
        presenter = new DeleteController(this);
        if (PermissionHelper.hasStoragePermission(this)) {
            presenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReturnFullAdManager.getInstance().release();
    }

    /**
     * Finds the event's photo by group id and then by equality. Its adapter position is taken as
     * the group position plus the child index plus one, which holds when the group's children
     * follow its header directly. Each match is toggled as if its checkbox had been tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoEntityHolder event) {
        PhotoEntity photo = event.getEntity();
        if (photo == null)
            return;
        for (GroupNode groupNode : groups) {
            int grpPosition = contentAdapter.getItemPosition(groupNode);
            if (photo.similarity == groupNode.getGroup().getGroupId()) {
                if (groupNode.getChildNode() != null) {
                    for (int x = 0; x < groupNode.getChildNode().size(); x++) {
                        PhotoNode node = (PhotoNode) groupNode.getSubItem(x);
                        if (node.photo.equals(photo)) {
                            toggleChild(node, grpPosition + x + 1);
                        }
                    }
                }
            }
        }
        updateSizeText(selectedSize);
        updateSelectAllState(true);
    }

    /**
     * A photo checkbox toggles that photo alone. A group checkbox flips allSelected; checked
     * children end up unmarked, and the other children take the new state. Before that,
     * groupPreSelectedSize adds up the children that were already marked. Rows of an expanded
     * group are refreshed at position plus index plus one.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode node = contentAdapter.getItem(position);
        if (node instanceof PhotoNode) {
            PhotoNode photoNode = (PhotoNode) node;
            toggleChild(photoNode, position);
        } else if (node instanceof GroupNode) {
            GroupNode parentNode = (GroupNode) node;
            parentNode.allSelected = !parentNode.allSelected;
            long groupPreSelectedSize = 0L;
            List<BaseNode> nodes = new ArrayList<>(parentNode.getChildNode());
            int size = 0;
            for (BaseNode grandSubItem : nodes) {
                PhotoNode photoNode = (PhotoNode) grandSubItem;
                PhotoEntity photo = photoNode.photo;
                if (photo.isDuplicateCandidate)
                    groupPreSelectedSize += photo.size;
                if (photo.checked) {
                    photo.isDuplicateCandidate = false;
                } else {
                    photo.isDuplicateCandidate = parentNode.allSelected;
                }
                if (parentNode.isExpanded()) {
                    contentAdapter.notifyItemChanged(position + size + 1, photoNode);
                }
                updateSelection(photoNode.photo);
                size += 1;
            }
            // Selecting adds countAndSize(parentNode)[1] less what was already marked. Deselecting
            // removes only what was marked; for example, 2 MB and 3 MB marked children take 5 MB
            // off.
            if (parentNode.allSelected) {
                long[] counts = DeleteController.countAndSize(parentNode);
                selectedSize += counts[1] - groupPreSelectedSize;
            } else {
                selectedSize -= groupPreSelectedSize;
            }
            contentAdapter.notifyItemChanged(position, parentNode);
        }
        updateSizeText(selectedSize);
        updateSelectAllState(true);
    }

    /**
     * Opens SimilarPhotosGroupActivity with the tapped photo's index within its group's photo
     * list.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BaseNode node = contentAdapter.getItem(position);
        if (node instanceof PhotoNode) {
            PhotoNode parentNode = (PhotoNode) node;
            PhotoGroup group = parentNode.getGroupNode().getGroup();
            ArrayList<PhotoEntity> photoEntities = group.getPhotos();
            int selectedPos = photoEntities.indexOf(parentNode.photo);
            SimilarPhotosGroupActivity.start(this, selectedPos, photoEntities);
        }
    }


    /**
     * Passes the results to PermissionHelper, with this activity as the PermissionCallbacks
     * receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Every start without storage permission shows the permission dialog again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!PermissionHelper.hasStoragePermission(this)) {
            DialogUtils.showSimplePermissionDialog(this, null, getString(R.string.hint_reject_permission_result_first_alert), null);
        }
    }

    /**
     * Flips one photo's mark, adjusts selectedSize by its size and refreshes its row. The group's
     * allSelected becomes true when every child is marked or checked. For example, toggling C in a
     * group of A checked, B marked and C unmarked sets it to true. The parent row is then
     * refreshed and the sets are synced.
     */
    void toggleChild(PhotoNode photoNode, int position) {
        PhotoEntity photo = photoNode.photo;
        photo.isDuplicateCandidate = !photo.isDuplicateCandidate;
        GroupNode parentNode = photoNode.getGroupNode();
        if (photo.isDuplicateCandidate) {
            selectedSize += photo.size;
        } else {
            selectedSize -= photo.size;
        }
        contentAdapter.notifyItemChanged(position, photoNode);
        List<BaseNode> nodes = new ArrayList<>(parentNode.getChildNode());
        boolean allDuplicate = true;
        for (BaseNode node : nodes) {
            PhotoEntity subItem = ((PhotoNode) node).photo;
            if (!subItem.isDuplicateCandidate && !subItem.checked) {
                allDuplicate = false;
                break;
            }
        }
        parentNode.allSelected = allDuplicate;
        int grpPosition = contentAdapter.getData().indexOf(parentNode);
        contentAdapter.notifyItemChanged(grpPosition, parentNode);
        updateSelection(photoNode.photo);
    }

    /**
     * Spaces photo rows in a grid whose columns restart after each group header. idx is the
     * photo's index after its header. With spacing 4 and 4 columns, left and right are 0/3, 1/2,
     * 2/1 and 3/0, so every gap between neighbours is 4 px. The first row of each group gets a top
     * of twice the spacing.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final int spanCount;
        private final int spacing;

        public GridSpacingItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            SimilarContentAdapter adapter = (SimilarContentAdapter) parent.getAdapter();
            // only photo rows (view type 2) get spacing
            if (adapter == null || pos < 0 || adapter.getItemViewType(pos) != 2) {
                return;
            }
            BaseNode node = (BaseNode) adapter.getItem(pos);
            if (node instanceof PhotoNode) {
                PhotoNode photoNode = (PhotoNode) node;
                int idx = pos - adapter.getData().indexOf(photoNode.getGroupNode()) - 1;
                int column = idx % spanCount;
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - ((column + 1) * spacing / spanCount);
                if (idx < spanCount) { //top edge
                    outRect.top = spacing * 2;
                } else {
                    outRect.top = 0;
                }
            }
            // Reached only for photo rows, since other view types return earlier.
            outRect.bottom = spacing * 2; //item bottom
        }
    }
}
