/*
 * Runs one search off the main thread and hands the results back to the session that launched it.
 * doInBackground reads the query, flags and mode from positional args and takes a file type from
 * extras. It then runs the registry and passes the raw result through the session's processor for
 * the task's scope. onPostExecute runs on the main thread and stores the raw result as lastResult
 * and the processed result under scope. It then notifies the session's listeners.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import android.os.AsyncTask;
import android.os.Bundle;

import com.velvatra.files.explorer.boost.clean.module.filemanager.activity.SearchFileActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

class SearchTask extends AsyncTask<Object, Void, HashMap<String, SearchResult>> {
    private String query;
    final String directory;
    /**
     * scope selects the processor and the cache slot; mode, read from args, is what listeners
     * receive.
     */
    final SearchDataContainer.SearchMode scope;
    final Bundle extras;
    final SearchDataContainer.SearchSession owner;
    private SearchDataContainer.SearchMode mode;
    private long flags;

    SearchTask(SearchDataContainer.SearchSession searchSession, String directory, SearchDataContainer.SearchMode scope, Bundle extras) {
        this.owner = searchSession;
        this.directory = directory;
        this.scope = scope;
        this.extras = extras;
    }

    @Override
    public HashMap<String, SearchResult> doInBackground(Object... args) {
        query = (String) args[0];
        flags = (Long) args[1];
        mode = (SearchDataContainer.SearchMode) args[2];
        // Defaults to the Files ordinal unless extras carry a "file_type" int.
        int fileType = SearchFileActivity.MediaFileType.Files.ordinal();
        if (extras != null) {
            fileType = extras.getInt("file_type", fileType);
        }
        SearchEngineRegistry engineRegistry = SearchEngineRegistry.getInstance();
        // Must be set before search, because the registry keeps fileType in a shared field that
        // the search reads.
        engineRegistry.setFileType(fileType);


        List<SearchResultGroup> results = engineRegistry.search(query, directory, flags);

        HashMap<String, SearchResult> map = new HashMap<>();

        SearchResult searchResult = new SearchResult(results, query, flags);
        map.put("raw", searchResult);

        SearchDataContainer.ResultProcessor processor = owner.processorsByMode.get(scope);

        if (processor == null) {
            processor = new SearchDataContainer.PassThroughProcessor();
        }
        searchResult = processor.process(searchResult);
        // A processor returning null leaves the cache untouched and notifies no one.
        if (searchResult != null) {
            map.put("processed", searchResult);
        }
        return map;
    }

    @Override
    public void onPostExecute(HashMap<String, SearchResult> results) {
        super.onPostExecute(results);
        SearchResult searchResult = results.get("raw");
        if (searchResult != null) {
            // Only the raw result updates lastResult; the processed one goes to resultsByMode.
            this.owner.lastResult = new WeakReference<>(searchResult);
        }
        searchResult = results.get("processed");
        if (searchResult != null) {
            this.owner.resultsByMode.put(scope, new WeakReference<>(searchResult));
            this.owner.notifyListeners(searchResult, mode, extras);
        }
    }
}
