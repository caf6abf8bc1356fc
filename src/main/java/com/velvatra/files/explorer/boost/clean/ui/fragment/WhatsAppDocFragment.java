/*
 * Lists document items of one category with checkboxes, tracks the checked ones in selectedItems
 * and shows their combined size on a delete button. After the user confirms, the selection leaves
 * the list immediately. A background thread then deletes each file and posts a DeleteEvent for
 * every file that is gone, and it posts back to the main thread to restore any file that survived.
 * Items come from a static list that newInstance fills, so that call must precede showing the
 * fragment. Every instance of this class reads the same list, though it is separate from the list
 * in WhatsAppCleanFragment. initViews must run before onActivityCreated, which needs its adapter
 * and root view.
 */
package com.velvatra.files.explorer.boost.clean.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.velvatra.files.explorer.boost.clean.superclass.BaseFragment;
import com.velvatra.files.explorer.boost.clean.ui.adapter2.FileAdapter;
import com.velvatra.files.explorer.boost.clean.whatsapp.dialog.WhatsAppPreviewDialog;
import com.velvatra.files.explorer.boost.clean.ui.event2.DeleteEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.util.format.SizeFormatter;
import lib.common.widget.adapter.AppListAdapter;

public class WhatsAppDocFragment extends BaseFragment
        implements AppListAdapter.ItemClickListener<WhatsAppBean>,
        FileAdapter.OnItemCheckListener,
        View.OnClickListener {
    /**
     * Arguments key for the category, which chooses the adapter's icon drawables and the
     * empty-view image.
     */
    private final static String EXTRA_CATEGORY = "extra_category";

    /**
     * Static, so it survives fragment instances and is replaced on each newInstance call of this
     * class.
     */
    private static List<WhatsAppBean> allItems = new ArrayList<>();
    /**
     * Checked items, each at most once; an empty list keeps the delete button disabled.
     */
    private List<WhatsAppBean> selectedItems = new ArrayList<>();

    private View emptyView;
    private View rootView;
    private TextView deleteButton;
    private FileAdapter adapter;
    private int category;

    /**
     * Fills the shared list before the fragment is created and stores only the category in the
     * arguments bundle.
     */
    public static WhatsAppDocFragment newInstance(int category, List<WhatsAppBean> imgList) {
        allItems.clear();
        allItems.addAll(imgList);
        WhatsAppDocFragment fragment = new WhatsAppDocFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_delete_layout_h;
    }

    @Override
    public void initViews(View mRootView) {
        rootView = mRootView;
        deleteButton = mRootView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        // Must follow the deleteButton assignment since it sets that button's text; with no
        // selection it shows zero and disables the button.
        updateSelectedSize(0);

        RecyclerView rv = mRootView.findViewById(com.pubmatic.sdk.R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        rv.setHasFixedSize(true);

        // Missing arguments leave the category at 0, which falls to the default icon and
        // empty-view branches.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt(EXTRA_CATEGORY);
        }
        adapter = new FileAdapter(hostActivity, category);
        adapter.setItemClickListener(this);
        adapter.setOnItemCheckListener(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(int position, WhatsAppBean item) {
        // Shows a preview dialog for the clicked item.
        WhatsAppPreviewDialog.showPreviewDialog(hostActivity, item);
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        // Out-of-range positions are skipped without any change.
        if (allItems != null && allItems.size() > position) {
            WhatsAppBean item = allItems.get(position);
            item.setChecked(isChecked);
            // a header view, when present, takes the first adapter position
            if (adapter.getHeaderView() != null) {
                // The header occupies adapter position 0, so the list index is shifted by one to
                // reach the matching row.
                adapter.notifyItemChanged(position + 1);
            } else {
                adapter.notifyItemChanged(position);
            }
            if (isChecked) {
                // Guarding with contains keeps a duplicate report from adding the same item twice.
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            } else {
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                }
            }

            // The sum is rebuilt from the full selection every time; three items of 400, 600 and
            // 1,000 bytes give 2,000.
            long totalSize = 0;
            for (FileBean s : selectedItems) {
                totalSize += s.getSize();
            }
            updateSelectedSize(totalSize);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (allItems != null && !allItems.isEmpty()) {
            for (FileBean item : allItems) {
                // Stale check marks on the shared items are cleared so that they agree with the
                // empty selectedItems list.
                item.setChecked(false);
            }
            adapter.setData(allItems);
        } else {
            // No items means the empty view is shown in place of the list.
            showEmptyView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            showDeleteDialog();
        }
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Clears the selection and the static list that all instances of this class share.
        if (allItems != null && !allItems.isEmpty()) {
            allItems.clear();
        }
        if (selectedItems != null && !selectedItems.isEmpty()) {
            selectedItems.clear();
        }
    }

    private void showEmptyView(View rootView) {
        // Before initViews sets rootView there is nothing to inflate into, so the call returns
        // early.
        if (rootView == null) return;
        // Inflating a ViewStub a second time is not possible once it has been replaced, so the
        // first inflated view is kept in emptyView.
        if (emptyView == null) {
            emptyView = ((ViewStub) rootView.findViewById(R.id.empty_view_stub)).inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
        ImageView imageView = emptyView.findViewById(R.id.icon);
        // Mirrors the adapter's category choices: 1 and 5 share an image, and 3 and any unlisted
        // value use the default.
        switch (category) {
            case 1:
            case 5:
                imageView.setImageResource(R.drawable.bg_apk_empty);
                break;
            case 2:
                imageView.setImageResource(R.drawable.bg_file_empty);
                break;
            case 3:
                imageView.setImageResource(R.drawable.bg_junk_empty);
                break;
            case 4:
                imageView.setImageResource(R.drawable.bg_music_empty);
                break;
            default:
                imageView.setImageResource(R.drawable.bg_junk_empty);
                break;
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.dialog_title_delete_file)
                .setMessage(R.string.warn_for_delete)
                .setPositiveButton(R.string.delete_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The list and the button are updated by deleteSelected before the dialog
                        // is dismissed.
                        deleteSelected();
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        Dialog dialog = builder.create();
        // A finishing host gets no dialog, and any exception from show is discarded, which leaves
        // the tap with no effect.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void deleteSelected() {
        // A snapshot is taken first, because selectedItems is emptied below while the worker still
        // needs the items.
        final List<WhatsAppBean> toDelete = new ArrayList<>(selectedItems);
        // Rows are removed at once, ahead of the slower file deletion on the worker thread.
        adapter.removeItems(selectedItems);
        allItems.removeAll(selectedItems);

        if (allItems.isEmpty()) {
            showEmptyView(rootView);
        }

        selectedItems.clear();
        updateSelectedSize(0);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Lowering the priority keeps the file I/O from slowing the UI thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                for (WhatsAppBean bean : toDelete) {
                    try {
                        File file = new File(bean.getPath());
                        // If delete fails but the file no longer exists, the item is treated as
                        // removed and an event is posted; only a file still present is restored.
                        if (!file.delete() && file.exists()) {
                            // The file is still on disk, so it goes back into the list unchecked.
                            final WhatsAppBean failed = bean;
                            // View.post moves the list and adapter update onto the main thread.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    failed.setChecked(false);
                                    // The restored item goes to the end of the list, and the empty
                                    // view is hidden because at least one item is back.
                                    allItems.add(failed);
                                    adapter.setData(allItems);
                                    if (emptyView != null) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            });
                            continue;
                        }
                        // One event is built per file that is gone after its delete call.
                        DeleteEvent event = new DeleteEvent();
                        event.setBean(bean);
                        EventBus.getDefault().post(event);
                    } catch (Exception e) {
                        // A failure on one file, such as a null path, is printed and the remaining
                        // files are still processed.
                        e.printStackTrace();
                    }
                }
                toDelete.clear();
            }
        });
        worker.start();
    }

    private void updateSelectedSize(long selected) {
        // The button's enabled state comes from selectedItems rather than from the size argument,
        // so selected files of zero bytes still enable it.
        deleteButton.setText(getResources().getString(R.string.delete_size, SizeFormatter.format(selected)));
        // An empty selection disables the button, so deletion needs at least one checked item.
        if (selectedItems.isEmpty()) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }
}
