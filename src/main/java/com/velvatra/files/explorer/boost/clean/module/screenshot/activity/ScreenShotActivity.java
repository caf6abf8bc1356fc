/*
 * Shows the files returned by a scan presenter as a four-column grid of thumbnails, lets the user
 * select and delete them, and may show a full-screen ad when leaving. initView wires the views and
 * the optional return ad, then initData creates the presenter and view model and starts a scan.
 * The presenter answers through onLoaded or onError. Non-empty results flow through the view
 * model's LiveData into the adapter and the delete controller's total count. Selection changes go
 * through each FileBean's Selected flag and are reported to the DeleteController, whose summary
 * drives the clean button and the check-all icon. A finished delete clears the selection, rescans
 * and posts a FilesDeletedEvent.
 */
package com.velvatra.files.explorer.boost.clean.module.screenshot.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ads.controllers.ReturnFullAdManager;
import com.velvatra.files.explorer.boost.clean.core.event.file.FilesDeletedEvent;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.delete.DeleteController;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.BigFilePresenter;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.BigFileViewModel;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.ScanCallback;
import com.velvatra.files.explorer.boost.clean.app.bigfiles.scan.ScanPresenter;
import com.velvatra.files.explorer.boost.clean.entity.FileBean;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.LoadingDialogHelper;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.details.FileDetailsHelper;
import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;
import com.velvatra.files.explorer.boost.clean.module.screenshot.adapter.ScreenshotAdapter;
import com.velvatra.files.explorer.boost.clean.superclass.BaseActivity;
import com.velvatra.files.explorer.boost.clean.utils.AppUtils;
import com.velvatra.files.explorer.boost.clean.view.CommonWhiteTitleView;
import com.velvatra.files.explorer.boost.clean.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.util.AdFreeChecker;
import app.util.DensityUtils;

public class ScreenShotActivity extends BaseActivity implements ScanCallback, OnItemClickListener, OnItemChildClickListener, View.OnClickListener  {
    private BigFileViewModel viewModel;
    private RecyclerView recyclerView;
    private ScreenshotAdapter screenshotAdapter;
    private DeleteController cleanHelper;
    private TextView cleanButton;
    private ImageView checkAllView;
    private View emptyView;
    private ProgressDialog progressDialog;
    /**
     * showReturnAd comes from the launching intent. adShown turns true once the return ad has
     * appeared, so onBackPressed does not try to show it a second time.
     */
    private boolean showReturnAd, adShown;
    private ScanPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_screenshot_list;
    }

    @Override
    public void initView() {
        // 初始化返回弹窗广告
        if (getIntent() != null) {
            // A missing extra defaults to false, so the ad is loaded only when the caller asks for
            // it.
            showReturnAd =  getIntent().getBooleanExtra("extra_is_return_show_ad", false);
            // 有展示广告需求，且非VIP用户
            if(!AdFreeChecker.isAdFree() && showReturnAd) {
                ReturnFullAdManager.getInstance().load(this);
                // A failed ad and a closed ad both end the page, so once the ad path is taken,
                // leaving happens through these callbacks.
                ReturnFullAdManager.getInstance().setListener(new ReturnFullAdManager.ReturnAdListener() {
                    @Override
                    public void onAdFailed() {
                        // ad failed, close the page
                        ScreenShotActivity.this.finish();
                    }

                    @Override
                    public void onAdShowed() {
                        adShown = true;
                    }

                    @Override
                    public void onAdClosed() {
                        ScreenShotActivity.this.finish();
                    }
                });
            }
        }

        CommonWhiteTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.screen_shot));
        titleView.setOnBackListener(this::onBackClick);
        recyclerView = findViewById(R.id.recycler_view);
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        checkAllView = findViewById(R.id.iv_check_all);
        checkAllView.setOnClickListener(this);
        // Created before updateCleanViews and initData run, because both use it for the summary
        // and the total count.
        cleanHelper = new DeleteController();

        // The column count must match the 4 passed to GridSpacingItemDecoration below, so that the
        // 1 dp spacing is computed for the same number of columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);

        screenshotAdapter = new ScreenshotAdapter(R.layout.item_image_v2, new ArrayList<>());
        // Only taps on the selection icon reach onItemChildClick. Taps elsewhere on the cell go to
        // onItemClick and open the file.
        screenshotAdapter.addChildClickViewIds(R.id.iv_item_select);
        screenshotAdapter.setOnItemClickListener(this);
        screenshotAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(screenshotAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dpToPx(this, 1f), false));


        updateCleanViews();

        initData();
    }



    private void onBackClick(View v) {
        onBackPressed();
    }

    private void initData(){
        // The presenter must exist before loadScreenshots, which does nothing while it is null.
        presenter = new BigFilePresenter(this);
        viewModel = new ViewModelProvider(this).get(BigFileViewModel.class);
        loadScreenshots();

        // Only non-empty scan results pass through the view model. Each new list replaces the
        // adapter data and sets the delete controller's total to the list size.
        viewModel.getFiles().observe(this, new Observer<List<FileItem>>() {
            @Override
            public void onChanged(List<FileItem> bean) {
                screenshotAdapter.setList(bean);
                cleanHelper.setTotalCount(bean.size());
            }
        });

    }


    /**
     * The validity check keeps the dialog from being touched after the page has gone. The grid
     * keeps whatever it showed before.
     */
    @Override
    public void onError(Throwable throwable) {
        if (!AppUtils.isActivityInvalid(this)) {
            showLoading(false);
        }
    }

    @Override
    public void onLoaded(List<FileItem> files) {
        if (!AppUtils.isActivityInvalid(this)) {
            // Null and empty both take the else branch: the empty view shows, check-all is hidden,
            // the adapter gets the same null or empty list directly, and the total drops to 0
            // without going through the view model.
            if (files != null && !files.isEmpty()) {
                hideEmptyView();
                updateCleanViews();
                viewModel.updateFiles(files);
            } else {
                showEmptyView();
                checkAllView.setVisibility(View.GONE);
                screenshotAdapter.setList(files);
                cleanHelper.setTotalCount(0);
            }
            showLoading(false);
        }
    }


    private void loadScreenshots(){
        ScanPresenter presenter = this.presenter;
        if (presenter != null) {

            presenter.load(this);
            // The dialog is dismissed by onLoaded or onError, whichever the
            // presenter calls.
            showLoading(true);
        }
    }



    /**
     * The dialog is created once and reused for later scans, such as the rescan after a delete.
     * Hiding before it exists does nothing.
     */
    private void showLoading(boolean show) {
        if (show) {

            if (progressDialog != null) {
                progressDialog.show();
            } else {
                progressDialog = LoadingDialogHelper.showLoadingDialog(this);
            }
        } else {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept in emptyView and inflated
     * on first use. As a result, hiding also inflates the stub if it has never been shown.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.vs_empty)).inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.vs_empty)).inflate();
        }
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Returns null for any position outside 0..size-1, for example -1 or size itself.
     */
    FileItem getFileNode(int position){
        if (position < 0 || position > screenshotAdapter.getData().size() - 1) {
            return null;
        }
        return screenshotAdapter.getData().get(position);
    }


    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Flips the Selected flag and redraws the whole grid. It then passes the file to the
        // controller so its selection summary follows the new state.
        BaseNode node = screenshotAdapter.getItem(position);
        if (node instanceof FileItem) {
            FileItem info = (FileItem) node;
            boolean checked = info.file.Selected;
            info.file.Selected = !checked;
           getFileNode(position).file.Selected = !checked;
           screenshotAdapter.notifyDataSetChanged();
            cleanHelper.updateSelection(info.file);
        }
        // Refreshes even when the item is not a FileItem.
        updateCleanViews();
    }



    private void updateCleanViews(){
        if(cleanHelper != null) {
            cleanHelper.updateSummary(cleanButton, checkAllView);
        }
    }


    /**
     * Sets every listed file to ck and reports each one to the controller, then refreshes the
     * summary once and redraws the grid. With an empty list, only the summary refresh and the
     * redraw happen.
     */
    protected void selectAll(boolean ck) {
        // 赋值给对象
        List<FileItem> mData = screenshotAdapter.getData();
        for (FileItem node : mData) {
            FileBean info = node.file;
            info.Selected = ck;
            if (cleanHelper != null) {
               cleanHelper.updateSelection(info);
            }
        }
        updateCleanViews();
        screenshotAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        //查看大图
        BaseNode node = screenshotAdapter.getItem(position);
        if (node instanceof FileItem) {
            FileItem file = (FileItem) node;
            FileDetailsHelper.openFile(ScreenShotActivity.this,file.file);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check_all:
                List<FileItem> mList = screenshotAdapter.getData();
                // 全选	点击全选处理
                if (cleanHelper.isNotAllSelected()) {
                    selectAll(true);
                } else {
                    selectAll(false);
                }

                break;
            case R.id.btn_clean:
                if (cleanHelper != null) {
                    // The listener runs when the controller's delete finishes. The selection is
                    // cleared before the rescan replaces the list, and the event tells other
                    // listeners that files were removed.
                    cleanHelper.confirmDelete(this, new DeleteController.OnFinishListener() {
                        @Override
                        public void onFinished() {
                            selectAll(false);
                            loadScreenshots();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new FilesDeletedEvent());
                        }
                    });
                }
                updateCleanViews();
        }}


    /**
     * Once the ad is shown, the page finishes through onAdClosed. If the ad was already shown, is
     * not wanted or is not ready, back finishes at once.
     */
    @Override
    public void onBackPressed() {
        // 有展示广告需求，非VIP用户，广告尚未展示且已准备好
        if(!AdFreeChecker.isAdFree() && showReturnAd && !adShown && ReturnFullAdManager.getInstance().isReady()) {
            // 展示广告
            ReturnFullAdManager.getInstance().show();
        } else {
            // 直接回退
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down what this page set up: the shared return-ad manager, the presenter and the
        // controller's state.
        super.onDestroy();
        ReturnFullAdManager.getInstance().release();
        ScanPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.destroy();
        }
        if (cleanHelper != null) {
            cleanHelper.reset();
        }
    }
}
