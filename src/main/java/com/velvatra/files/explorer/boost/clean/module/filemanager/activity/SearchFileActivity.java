/*
 * Runs a file-search screen. Typed queries go through the search view listener into search(),
 * which posts a request to the shared SearchDataContainer. Replies return through searchListener,
 * are flattened into fileList, then grouped by file category on an io thread and shown in a
 * four-column grouped list. File and group selection is mirrored into SelectionHelper, which is
 * handed the select-all view, share/delete bar and header. A ViewStub-backed panel shows the
 * searching and no-result states, and one fragment is kept per page, looked up by tag. onCreate
 * must set the search scope and register the listener before results arrive, and onDestroy
 * unregisters and cancels the session.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdk.android.ads.AdSdk;
import com.adsdk.android.ads.applovin.BannerAdBase;
import com.adsdk.android.ads.applovin.BannerListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.velvatra.files.explorer.boost.clean.FileApplication;
import com.velvatra.files.explorer.boost.clean.R;
import com.velvatra.files.explorer.boost.clean.ui.files.opener.FileOpener;
import com.velvatra.files.explorer.boost.clean.app.common.fragment.SearchFragment;
import com.velvatra.files.explorer.boost.clean.module.filemanager.adapter.search.SearchContentAdapter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileGroupNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileItemNode;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileIconHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.SelectionHelper;
import com.velvatra.files.explorer.boost.clean.module.filemanager.search.SearchDataContainer;
import com.velvatra.files.explorer.boost.clean.module.filemanager.search.FileNameFilter;
import com.velvatra.files.explorer.boost.clean.module.filemanager.search.SearchResultGroup;
import com.velvatra.files.explorer.boost.clean.module.filemanager.search.SearchResult;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.SelectAllView;
import com.velvatra.files.explorer.boost.clean.module.filemanager.view.ShareAndDeleteBarView;
import com.velvatra.files.explorer.boost.clean.superclass.BaseActivity;
import com.velvatra.files.explorer.boost.clean.utils.AdsManager;
import com.velvatra.files.explorer.boost.clean.view.CommonTitleView;
import com.safedk.android.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AdFreeChecker;
import app.util.DensityUtils;
import app.util.EventLogger;
import app.util.AndroidUtils;

/**
 * 搜索文件
 */

public class SearchFileActivity extends BaseActivity
        implements OnItemClickListener, OnItemChildClickListener, SelectionHelper.Callback {

    /**
     * 文件类别
     */
    public enum MediaFileType {
        /**
         * These constants travel as ordinals in the file_type extra and in the search bundle, so
         * their order is part of that contract; reordering changes which type an incoming int
         * means.
         */
        Audio,
        Video,
        Images,
        Downloads,
        Doc_Zip,
        Files
    }

    /**
     * 搜索类型 主要是 文件名称、标签
     */
    public enum SearchType {
        /**
         * Passed by ordinal as search_type, so the order of these constants must stay fixed.
         */
        FileName,
        Tag,
        AppName
    }
    
    /**
     * Each constant's name is the fragment tag used by switchPage and its ordinal is passed to
     * SearchFragment.newInstance; SEARCH_INVALID only marks that no page has been shown yet.
     */
    private enum SearchPage {
        SEARCH_INVALID, SEARCH_RESULT, SEARCH_DETAIL 
    }

    private FragmentManager fragmentManager;
    private SearchPage defaultPage;
    /**
     * Starts as SEARCH_INVALID so the first switchPage does not push a back-stack entry.
     */
    private SearchPage currentPage;
    private Fragment currentFragment;

    /**
     * Latest raw text from the search box or the intent, kept untrimmed; incoming results are
     * compared against its trimmed form.
     */
    private String searchText;

    private SearchContentAdapter adapter;
    private SearchView searchView;
    private RecyclerView recyclerView;

    /**
     * Created in onCreate on the main thread, so posted searches run on the main looper after the
     * current callback returns.
     */
    private Handler handler3;

    /**
     * Built in initUi; search, item clicks and back handling all check isActive() to switch
     * between browsing and selecting.
     */
    protected SelectionHelper selectionHelper;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_tag;
    }

    /**
     * 全选或取消全选
     */
    @Override
    public void selectAll(boolean selectedAll) {
        // Expanded groups have their children present in the adapter list, so the loop reaches
        // them as FileItemNode entries; collapsed groups hide their children, so those are set
        // through the group instead.
        List<BaseNode> nodeList = adapter.getData();
        for (BaseNode node : nodeList) {
            if (node instanceof FileItemNode) {
                FileItemNode itemNode = (FileItemNode) node;
                itemNode.fileInfo.Selected = selectedAll;
            } else if (node instanceof FileGroupNode) {
                FileGroupNode groupNode = (FileGroupNode) node;
                groupNode.selected = selectedAll;
                if (!groupNode.isExpanded()) {
                    //折叠的情况下,全选需要设置所有子item的选中状态
                    List<BaseNode> childList = new ArrayList<>(groupNode.getChildNode());
                    for (BaseNode childNode : childList) {
                        FileItemNode fileItemNode = (FileItemNode) childNode;
                        fileItemNode.fileInfo.Selected = groupNode.selected;
                    }
                }
            }
        }
        // The helper is updated from the flat fileList rather than from the nodes, and
        // notifyDataSetChanged then redraws every row, visible children included.
        selectionHelper.selectAllItems(fileList, selectedAll);
        selectionHelper.updateSelection(fileList.size(), true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mode whose results this screen accepts; onResult dereferences it, so it must be set before
     * any result can arrive.
     */
    private SearchDataContainer.SearchMode searchScope;

    @Override
    public void onSelectionStart() {
        if (searchView != null) {
            AndroidUtils.hideSoftInput(this, searchView);
            searchView.clearFocus();
        }
        // Reserves room at the bottom of the list while selection is active; onSelectionCleared
        // resets it to 0.
        setBottomPadding(selectionHelper.getBottomPadding());
    }

    /**
     * Handed to the container when the session is created in onCreate.
     */
    private SearchDataContainer.ResultProcessor searchCallback = new FileNameFilter(this);

    private SearchDataContainer.SearchListener searchListener = new SearchDataContainer.SearchListener() {
        @Override
        public void onResult(SearchResult result, SearchDataContainer.SearchMode mode, Bundle bundle) {
            // 只处理当前搜索范围内、关键字与输入一致的结果
            if (searchScope.equals(mode) && !TextUtils.isEmpty(searchText)
                    && TextUtils.equals(result.getQuery().trim(), searchText.trim())) {
                onSearchResult(result, SearchType.FileName);
            }
        }
    };

    /**
     * 当有搜索结果返回的时候
     *
     * @param searchType 搜索类型
     */
    public void onSearchResult(SearchResult result, final SearchType searchType) {
        // Flattens all groups into fileList, keeping only FileInfoBean items; the list is cleared
        // first so selection counts reflect only this result, and the category grouping is rebuilt
        // in buildResultNodes.
        List<SearchResultGroup> groups = result.getGroups();
        result.getQuery();

        fileList.clear();

        for (SearchResultGroup group : groups) {
            for (Object item : group.getItems()) {
                if (item instanceof FileInfoBean) {
                    FileInfoBean file = (FileInfoBean) item;
                    fileList.add(file);
                }
            }
        }

        buildResultNodes(fileList);
    }

    private void setBottomPadding(int bottomPadding) {
        // The list is created in initUi, so calls made before it exists are ignored.
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, bottomPadding);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must exist before registerSearchListener runs and before the first search is
        // posted from the query listener.
        SearchDataContainer.getInstance().createSessionForActivity(this, SearchDataContainer.SearchMode.DEFAULT, searchCallback);

        fragmentManager = getSupportFragmentManager();
        defaultPage = SearchPage.SEARCH_RESULT;
        currentPage = SearchPage.SEARCH_INVALID;
        handler3 = new Handler();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Extras are read as enum ordinals, so a value outside either enum's range throws
            // here. start() writes file_type and search_text, so search_type defaults to FileName,
            // as with no extras at all.
            mediaFileType = MediaFileType.values()[intent.getIntExtra("file_type", MediaFileType.Files.ordinal())];
            searchType = SearchType.values()[intent.getIntExtra("search_type", SearchType.FileName.ordinal())];
            searchText = intent.getStringExtra("search_text");
        } else {
            mediaFileType = MediaFileType.Files;
            searchType = SearchType.FileName;
            searchText = "";
        }
        searchScope = SearchDataContainer.SearchMode.DEFAULT;

        // Order matters: searchScope is assigned just above because onResult calls
        // searchScope.equals as soon as a result arrives.
        registerSearchListener();
        // First switch from SEARCH_INVALID, so no back-stack entry is added.
        switchPage(defaultPage);

        loadBannerAd();
    }

    private FrameLayout adContainer;
    private BannerAdBase adView;

    private void loadBannerAd() {
        // Ad-free users skip loading entirely, leaving adContainer and adView null; destroyAdView
        // checks adView for null.
        if (AdFreeChecker.isAdFree()) {
            return;
        }

        adContainer = findViewById(R.id.fl_ad_content);
        // The banner id is chosen for the detected platform from the shared banner configuration.
        int activityPlatform = AdSdk.getInstance().detectPlatform(this);
        adView = BannerAdBase.create(this, AdsManager.ALL_BANNER_ID.getAdsId(activityPlatform));

        adView.setListener(new BannerListener() {
            @Override
            public void onWarning(String message, String code) {
                super.onWarning(message, code);
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResume() {
                super.onResume();
                if (adContainer != null && adView != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    adView.show(adContainer, AdsManager.ALL_BANNER_ID.getAdsPlacement());
                }
            }
        });

        adView.loadAd(AdsManager.ALL_BANNER_ID.getAdsPlacement());
    }

    private void destroyAdView() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void initUi() {
        recyclerView = findViewById(R.id.recycler_view);
        // The four spans here must match the spanCount given to SpaceItemDecoration, which
        // computes column offsets from it.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        int itemSpace = DensityUtils.dpToPx(FileApplication.getInstance(), 5.0F);
        recyclerView.addItemDecoration(new SpaceItemDecoration(itemSpace, 4));

        adapter = new SearchContentAdapter(new ArrayList<>());
        // Registers check_view so taps on it reach onItemChildClick instead of onItemClick.
        adapter.addChildClickViewIds(R.id.check_view);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(adapter);

        searchView = findViewById(R.id.sv_search);
        // The search view starts expanded with its input showing rather than as an icon.
        searchView.setIconified(false);
        searchView.onActionViewExpanded(); // Expand it
        searchView.setOnQueryTextListener(queryListener);

        /* 选择相关控件*/
        SelectAllView selectAllView = findViewById(R.id.select_all_view);
        ShareAndDeleteBarView barView = findViewById(R.id.share_bar);
        View headerView = findViewById(R.id.select_header);
        // The activity serves as both the selection and the select-all listener through
        // SelectionHelper.Callback.
        selectionHelper = new SelectionHelper();
        selectionHelper.setSelectAllView(selectAllView);
        selectionHelper.setBarView(barView);
        selectionHelper.setHeaderView(headerView);
        selectionHelper.setSelectionListener(this);
        selectionHelper.setSelectAllListener(this);

        CommonTitleView titleView = findViewById(R.id.title_view);
        // 标题栏左侧的返回按钮
        ImageView backButton = ((LinearLayout) titleView.findViewById(R.id.back_layout)).findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first and finish waits 100 ms; destroyed is checked
                // because the activity may already be gone when the delayed task runs.
                AndroidUtils.hideSoftInput(SearchFileActivity.this, backButton);
                //收起键盘后延时关闭页面
                backButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            finish();
                        }
                    }
                }, 100L);
            }
        });
    }

    /**
     * 切换到显示的页面
     * @param targetPage 期望显示的页面
     */
    private void switchPage(SearchPage targetPage) {
        // An existing fragment with the page's tag is reused; otherwise a new one is added under
        // that tag without a container view.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        currentFragment = fragmentManager.findFragmentByTag(targetPage.name());
        if (currentFragment == null) {
            currentFragment = createFragment(targetPage);
            ft.add(currentFragment, targetPage.name());
        }
        // 进入详情页时加入返回栈
        if (targetPage.equals(SearchPage.SEARCH_DETAIL) && !currentPage.equals(SearchPage.SEARCH_INVALID)) {
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, at
        // the cost of the change not surviving a restore.
        ft.commitAllowingStateLoss();
        // Recorded after the commit so the next call's back-stack check sees the page being left.
        currentPage = targetPage;
    }

    private Fragment createFragment(SearchPage page) {
        return SearchFragment.newInstance(page.ordinal());
    }


    /**
     * 搜索结果中的文件
     */
    private List<FileInfoBean> fileList = new ArrayList<>();

    public void registerSearchListener() {
        SearchDataContainer.getInstance().addListenerForActivity(searchListener, this);
    }

    /**
     * Disposes the in-flight node-building pipeline so its result never reaches showResults.
     */
    void cancelPendingSearch() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP stops a second copy from being stacked when this screen is already
     * on top; the page-view event is logged after the start call.
     */
    public static void start(Activity activity, String searchText, int searchType) {
        Intent intent = new Intent(activity, SearchFileActivity.class);
        intent.putExtra("file_type", searchType);
        intent.putExtra("search_text", searchText);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithLog(activity, intent);
        EventLogger.logEvent(activity, "show_search_page");
    }

    public static void startActivityWithLog(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored rather than passed to startActivity.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public SearchType searchType;

    public MediaFileType mediaFileType;

    public void search(final String query, final SearchType type, final boolean clearHistory) {
        // return if selection mode is active
        if (selectionHelper != null && selectionHelper.isActive()) {
            return;
        }

        //Tip:输入框内的文本若有更新，则重新显示Searching
        showSearching();

        // Whitespace-only input counts as empty: a toast is shown and the list is cleared, even
        // though the searching panel was just displayed.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            Toast.makeText(this, getResources().getString(R.string.empty_search_tip), Toast.LENGTH_SHORT).show();
            showNoResult();
            return;
        }

        // Posting defers the request to a later main-looper turn, after the current text-change
        // callback has returned.
        handler3.post(new Runnable() {
            @Override
            public void run() {
                // 请求搜索结果
                performSearch(query, type, clearHistory);
            }
        });
    }

    private void performSearch(String query, SearchType type, boolean clearHistory) {
        Bundle args = new Bundle();
        // The search type and current media type travel as ordinals in the bundle handed to the
        // container.
        args.putInt("search_type", type.ordinal());
        args.putInt("file_type", mediaFileType.ordinal());
        // The mode is always DEFAULT, matching searchScope, so replies pass the mode check in
        // onResult.
        SearchDataContainer.getInstance().startSearchForActivity(
                query, "", 1L, clearHistory, SearchDataContainer.SearchMode.DEFAULT, args, this);
    }

    @Override
    public void onRefresh() {
        // Re-runs a file-name search with the stored searchText, without clearing history.
        retrySearch();
    }

    @Override
    public void onSelectionCleared() {
        // Node flags are cleared in the adapter before the bottom padding added by
        // onSelectionStart is removed.
        clearSelection();
        setBottomPadding(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the current page fragment so that page can handle results delivered
        // to the activity.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only outside it does the default handling run.
        if (selectionHelper != null && selectionHelper.isActive()) {
            selectionHelper.exit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {

        destroyAdView();

        super.onDestroy();

        // Tear-down cancels node building, unregisters from the container and cancels this
        // activity's search, so no callback reaches a finished screen.
        cancelPendingSearch();
        SearchDataContainer.getInstance().removeListenerForActivity(searchListener, this);
        SearchDataContainer.getInstance().cancelSearchForActivity(this);
        selectionHelper.clear();
        if (fileList != null && !fileList.isEmpty()) {
            fileList.clear();
        }
    }


    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        switch (view.getId()) {
            case R.id.check_view:
                // position indexes the flat adapter list, which holds groups plus the children of
                // expanded groups.
                BaseNode item = this.adapter.getItem(position);
                //修改当前的选中状态
                boolean selected = false;
                if (item instanceof FileItemNode) {
                    FileItemNode itemNode = (FileItemNode) item;
                    itemNode.fileInfo.Selected = !itemNode.fileInfo.Selected;
                    this.adapter.notifyItemChanged(position, itemNode);

                    //判断是否刷新父item
                    FileGroupNode parentGroup = (FileGroupNode) itemNode.getParent();
                    List<BaseNode> nodeList = new ArrayList<>(parentGroup.getChildNode());
                    boolean nodeAllSelected = true;
                    for (BaseNode childNode : nodeList) {
                        FileItemNode fileItemNode = (FileItemNode) childNode;
                        selected = fileItemNode.fileInfo.Selected;
                        if (!selected) {
                            nodeAllSelected = false;
                            break;
                        }
                    }
                    parentGroup.selected = nodeAllSelected;
                    //刷新父级索引
                    int parentIndex = this.adapter.getData().indexOf(parentGroup);
                    this.adapter.notifyItemChanged(parentIndex, parentGroup);

                    //修改选中列表，可点击删除 / 分享统计
                    selectionHelper.toggleItem(itemNode.fileInfo);
                } else if (item instanceof FileGroupNode) {
                    FileGroupNode itemNode = (FileGroupNode) item;
                    itemNode.selected = !itemNode.selected;
                    this.adapter.notifyItemChanged(position, itemNode);
                    // itemLen counts children so position + itemLen + 1 is the matching visible
                    // child; this relies on an expanded group's children following it directly.
                    // Children of collapsed groups get no notify because they have no rows.
                    int itemLen = 0;

                    List<BaseNode> childNodeList = itemNode.getChildNode();
                    if (childNodeList != null) {
                        for (BaseNode childNode : childNodeList) {
                            FileItemNode fileItemNode = (FileItemNode) childNode;
                            fileItemNode.fileInfo.Selected = itemNode.selected;
                            if (itemNode.isExpanded()) {
                                this.adapter.notifyItemChanged(position + itemLen + 1, fileItemNode);
                            }
                            //修改选中列表，可点击删除 / 分享统计
                            selectionHelper.toggleItem(fileItemNode.fileInfo);
                            itemLen++;
                        }
                    }
                }
                // Both branches end here, passing the total result count with false, where
                // selectAll passes true.
                selectionHelper.updateSelection(fileList.size(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        BaseNode item = this.adapter.getItem(position);
        if (item instanceof FileItemNode) {
            // return if selection mode is active
            if (selectionHelper != null && selectionHelper.isActive()) {
                // In selection mode a row tap acts like a checkbox tap; if the row has no
                // check_view the row view is passed, and onItemChildClick ignores it unless its id
                // is check_view.
                View checkView = view.findViewById(R.id.check_view);
                onItemChildClick(adapter, checkView != null ? checkView : view, position);
                return;
            }
            //执行打开点击
            FileItemNode itemNode = (FileItemNode) item;
            openFile(itemNode.fileInfo);
        } else if (item instanceof FileGroupNode) {
            //展开或者收起
            FileGroupNode itemNode = (FileGroupNode) item;
            // Group rows toggle expansion; children are inserted into or removed from the flat
            // list, which shifts the positions of every row below.
            if (itemNode.isExpanded()) {
                this.adapter.collapse(position, false);
            } else {
                this.adapter.expand(position, false);
            }
        }
    }

    /**
     * Inflated from the ViewStub by whichever of showEmptyState or showSearching runs first; a
     * stub inflates only once, so the view is cached here and reused by both.
     */
    private View emptyView;

    private void showEmptyState() {
        if (emptyView == null) {
            ViewStub viewStub = findViewById(R.id.view_stub);
            emptyView = viewStub.inflate();
        }
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_type);
        emptyText.setText(getResources().getString(R.string.search_no_result));
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_no_result_div), null,
                null);
        TextView scanBtn = emptyView.findViewById(R.id.tv_empty_scan);
        scanBtn.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // The empty listener makes the panel clickable, so taps on it are consumed and do not
        // reach the list underneath.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private void retrySearch() {
        searchByName(searchText, false);
    }

    private Disposable disposable;

    private void buildResultNodes(List<FileInfoBean> data) {
        // Any earlier pipeline is cancelled first so a slower, older result cannot overwrite this
        // one.
        cancelPendingSearch();
        // Grouping runs on an io thread; the finished nodes are delivered on the main thread.
        disposable = Observable.just(data)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<FileInfoBean>, ArrayList<BaseNode>>() {
                    @Override
                    public ArrayList<BaseNode> apply(List<FileInfoBean> data) {
                        //这里传递过来的是集合数据，我们在进行返回即可
                        ArrayList<BaseNode> nodes = new ArrayList<>();
                        // One group is created for each entry of FileCategoryHelper.categories,
                        // keyed by category, before any file is placed.
                        HashMap<FileCategoryHelper.FileCategory, FileGroupNode> resultNodes = new HashMap<>();
                        // 分类生成文件种类的节点
                        for (FileCategoryHelper.FileCategory category : FileCategoryHelper.categories) {
                            FileGroupNode groupNode = new FileGroupNode(category.name(), FileIconHelper.getIcon(category));
                            groupNode.setCategory(category);
                            resultNodes.put(category, groupNode);
                        }
                        if (data == null) {
                            Log.e("XXXXX", "throwable: data == null");
                        }
                        // 遍历所有的文件信息，并设置好父子关系
                        for (int i = 0; i < data.size(); i++) {
                            FileItemNode itemNode = new FileItemNode(data.get(i));
                            FileInfoBean fileInfo = itemNode.fileInfo;
                            FileGroupNode parent = null;
                            // Folders always go to the Folder group; other files are classified by
                            // path and MIME type. A file whose category has no group in the map is
                            // left out.
                            if (fileInfo.IsDir) {
                                parent = resultNodes.get(FileCategoryHelper.FileCategory.Folder);
                            } else {
                                FileCategoryHelper.FileCategory category = FileCategoryHelper.getCategory(fileInfo.filePath, fileInfo.mimeType);
                                parent = resultNodes.get(category);
                            }
                            if (parent != null) {
                                itemNode.setParent(parent);
                                parent.addChild(itemNode);
                            }
                        }
                        // 逐个种类添加
                        for (int i = 0; i < FileCategoryHelper.categories.length; i++) {
                            FileGroupNode groupNode = resultNodes.get(FileCategoryHelper.categories[i]);
                            // Only non-empty groups are kept, collapsed and in the order of
                            // categories, so that array sets section order. E.g. two images and
                            // one folder yield just those two groups.
                            if (groupNode != null && groupNode.getChildNode() != null && groupNode.getChildNode().size() > 0) {
                                groupNode.setExpanded(false);
                                nodes.add(groupNode);
                            }
                        }
                        return nodes;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<BaseNode>>() {
                    @Override
                    public void accept(ArrayList<BaseNode> baseNodes) {
                        // 显示所有节点
                        showResults(baseNodes);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure while grouping shows the no-result panel instead of the list.
                        showNoResult();
                    }
                });

    }

    private void openFile(FileInfoBean fileBean) {
        // Folders open a directory listing through the target_directory extra instead of a viewer.
        if (fileBean.IsDir) {
            startActivityWithLog(this, new Intent(this, SearchDirResultActivity.class).putExtra("target_directory", fileBean.filePath));
            return;
        }
        try {
            FileOpener.openFile(appContext, fileBean);
        } catch (ActivityNotFoundException e) {
            Log.e("searchresult", "fail to view file: " + e.toString());
        }
    }

    private void showSearching() {
        // Reuses the same stub-backed panel as showEmptyState, switching its text and icon to the
        // loading state.
        if (emptyView == null) {
            ViewStub viewStub = findViewById(R.id.view_stub);
            emptyView = viewStub.inflate();
        }
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_type);
        emptyText.setText(getResources().getString(R.string.search_loading));
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_search_search), null, null);
        TextView scanBtn = emptyView.findViewById(R.id.tv_empty_scan);
        scanBtn.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void searchByName(String inputText, boolean clearHistory) {
        search(inputText, SearchType.FileName, clearHistory);
    }

    /**
     * 文件名包含查询内容时返回true
     */
    public boolean matchesName(FileInfoBean file, String query) {
        // Only the file name is lowercased, so the query must already be lowercase to match; a
        // null or empty name never matches.
        return !TextUtils.isEmpty(file.fileName) && file.fileName.toLowerCase().contains(query);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        /**
         * 当输入框发生改变的时机
         */
        @Override
        public boolean onQueryTextChange(String newText) {
            // searchText keeps the untrimmed input; search receives the trimmed copy.
            searchText = newText;
            String query = newText.trim();
            // Whitespace-only input goes to searchByName with the empty trimmed query, so search
            // shows the empty-search toast and the no-result panel; fully cleared input shows the
            // panel without a toast.
            if (TextUtils.isEmpty(query)) {
                // 输入为空或只有空白
                if (newText.length() != 0) {
                    // 输入空格的情况
                    searchByName(query, false);
                } else {
                    // 输入已清空
                    showNoResult();
                }
            } else {
                // Uses the searchType set in onCreate, not always FileName.
                search(query, searchType, false);
            }
            // Returning false leaves the SearchView's own handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            searchText = query;
            String trimmedQuery = query.trim();
            // Same branching as onQueryTextChange, so submitting repeats the latest search.
            if (TextUtils.isEmpty(trimmedQuery)) {
                // 输入为空或只有空白
                if (query.length() != 0) {
                    searchByName(trimmedQuery, false);
                } else {
                    showNoResult();
                }
            } else {
                // 提交用户输入的内容
                search(trimmedQuery, searchType, false);
            }
            return false;
        }
    };

    /**
     * 显示结果,如果为空，则显示emptyView
     */
    private void showResults(ArrayList<BaseNode> rootNodes) {
        // The keyboard is hidden once results are ready, so the whole list can be seen.
        AndroidUtils.hideSoftInput(this, getWindow().getDecorView());
        adapter.setList(rootNodes);
        if(rootNodes.size() > 0) {
            hideEmptyView();
        }else {
            showEmptyState();
        }
    }

    /**
     * 隐藏EmptyView
     */
    private void hideEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void clearSelection() {
        List<BaseNode> nodeList = adapter.getData();
        // pos tracks each node's index in the flat list for notifyItemChanged; children of
        // collapsed groups have no rows, so they are reset without a notify.
        int pos = 0;
        for (BaseNode node : nodeList) {
            if (node instanceof FileItemNode) {
                FileItemNode itemNode = (FileItemNode) node;
                boolean selected = itemNode.fileInfo.Selected;
                if (selected) {
                    itemNode.fileInfo.Selected = false;
                    adapter.notifyItemChanged(pos, itemNode);
                }
            } else if (node instanceof FileGroupNode) {
                FileGroupNode itemNode = (FileGroupNode) node;
                boolean selected = itemNode.selected;
                if (selected) {
                    itemNode.selected = false;
                    adapter.notifyItemChanged(pos, itemNode);
                    if (!itemNode.isExpanded()) {
                        //折叠的情况下,清空所有子item的选中状态
                        List<BaseNode> childNodeList = itemNode.getChildNode();
                        if (childNodeList != null) {
                            for (BaseNode childNode : childNodeList) {
                                FileItemNode fileItemNode = (FileItemNode) childNode;
                                fileItemNode.fileInfo.Selected = false;
                            }
                        }
                    }
                }
            }
            pos++;
        }
    }

    private void showNoResult() {
        cancelPendingSearch();
        // Passing null empties the adapter; the pending grouping was cancelled just above so it
        // cannot refill it.
        adapter.setList(null);
        showEmptyState();
    }

    /**
     * Spaces grid cells so that every gap between neighbouring columns is the same width and the
     * outer edges get none.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;

        public SpaceItemDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            SearchContentAdapter adapter = (SearchContentAdapter) parent.getAdapter();
            // Only valid positions of view type 2 get offsets; every other row keeps zero offsets.
            if (adapter == null || position < 0 || adapter.getItemViewType(position) != 2) {
                return;
            }
            BaseNode localNode = (BaseNode) adapter.getItem(position);
            if (localNode instanceof FileItemNode) {
                FileItemNode localFileNode = (FileItemNode) localNode;
                int parentPos = adapter.getData().indexOf(localFileNode.getParent());
                //内容相对整体偏移位置
                int currentFileSpacing = position - parentPos - 1;
                int modSpanCount = currentFileSpacing % spanCount;
                // With spacing 10 and 4 columns: column 0 gets left 0, right 8; column 1 left 2,
                // right 5; column 2 left 5, right 3; column 3 left 7, right 0. Each gap between
                // neighbours then sums to 10.
                outRect.left = modSpanCount * spacing / spanCount;
                outRect.right = spacing - (modSpanCount + 1) * spacing / spanCount;
            }
            // Every row that passes the type check gets a bottom gap of twice the spacing, 20 px
            // with spacing 10.
            outRect.bottom = spacing * 2; // item bottom
        }
    }
}
