/*
 * Narrows a search result to file entries whose names match the query, as a processor that a
 * search task runs on its raw result. When the result's file-type flag is 1, it collects every
 * item from groups typed as FileInfoBean and keeps those for which the activity's matchesName
 * accepts the lowercased query. Matches go into a single new group. The query and flag are carried
 * over unchanged.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import android.os.Bundle;

import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.SearchFileActivity;
import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.ArrayList;
import java.util.List;

public class FileNameFilter implements SearchDataContainer.ResultProcessor {

    final SearchFileActivity activity;

    public FileNameFilter(SearchFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public SearchResult process(SearchResult result) {
        List<SearchResultGroup> groups = result.getGroups();
        ArrayList<SearchResultGroup> complexSearchData = new ArrayList<>();

        long fileTypeflag = result.getFileType();

        String query = result.getQuery();

        // Lowercased once here, so every matchesName call receives the same lowercased form.
        String lowerCaseQuery = query.toLowerCase();


        List<FileInfoBean> totalFileData = new ArrayList<>();

        // Only flag value 1 gathers files; for any other flag totalFileData stays empty and the
        // returned result has no groups.
        if (fileTypeflag == 1) {
            for (SearchResultGroup group : groups) {
                Class<?> clazz = group.getItemType();
                if (clazz.equals(FileInfoBean.class)) {
                    totalFileData.addAll((List<FileInfoBean>) group.getItems());
                }
            }
        }

        Bundle filterFileData = new Bundle();


        List<FileInfoBean> filterData = new ArrayList<>();

        for (FileInfoBean file : totalFileData) {
            if (activity.matchesName(file, lowerCaseQuery)) {
                filterData.add(file);
            }
        }

        filterFileData.putInt("type", SearchFileActivity.SearchType.FileName.ordinal());

        // With no matches no group is added, so callers get an empty group list rather than a
        // group with no items.
        if (!filterData.isEmpty()) {
            SearchResultGroup filterResult = new SearchResultGroup(filterData, FileInfoBean.class, filterFileData);
            complexSearchData.add(filterResult);
        }

        return new SearchResult(complexSearchData, query, fileTypeflag);
    }
}
