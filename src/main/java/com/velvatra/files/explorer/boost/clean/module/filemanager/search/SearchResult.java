/*
 * Holds the result groups together with the query and file-type flag that produced them, without
 * setters; FileNameFilter reads the flag, and only a value of 1 makes it collect any files.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import java.util.List;

public class SearchResult {
    private List<SearchResultGroup> groups;
    private long fileType;
    private String query;

    public SearchResult(List<SearchResultGroup> groups, String query, long fileType) {
        this.groups = groups;
        this.fileType = fileType;
        this.query = query;
    }

    public long getFileType() {
        return fileType;
    }

    public List<SearchResultGroup> getGroups() {
        return groups;
    }

    public String getQuery() {
        return query;
    }
}
