/*
 * Keeps one search session per activity in a process-wide singleton, keyed by the activity's
 * hashCode. A caller first creates a session with a processor for a mode, then adds listeners and
 * starts searches; calls made before createSessionForActivity or after cancelSearchForActivity
 * find no session and do nothing. Each search cancels the session's running task and starts a new
 * SearchTask on the thread-pool executor. That task writes results back into the session and
 * notifies its listeners. Results are held through weak references, so cached entries may
 * disappear at any time.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDataContainer {

    /**
     * Keyed by activity hashCode; put replaces any existing session under the same key.
     */
    private SparseArray<SearchSession> sessions = new SparseArray<>();

    /**
     * The holder class is initialised on the first call, and the JVM's class initialisation makes
     * that one-time creation thread-safe.
     */
    public static SearchDataContainer getInstance() {
        return SingletonHolder.instance;
    }

    private SearchDataContainer() {

    }

    /**
     * Per-activity state that is shared with every SearchTask it launches; the task writes
     * lastResult and resultsByMode from onPostExecute.
     */
    static class SearchSession {
        /**
         * Processed results per mode, filled by SearchTask.onPostExecute; get() may return null
         * once a result is collected.
         */
        public HashMap<SearchMode, WeakReference<SearchResult>> resultsByMode = new HashMap<>();
        /**
         * Raw, unprocessed result of the most recently completed task.
         */
        public WeakReference<SearchResult> lastResult;
        public HashMap<SearchMode, ResultProcessor> processorsByMode = new HashMap<>();
        private List<SearchListener> listeners = new ArrayList<>();
        /**
         * Replaced on every launch and cancelled before the next launch.
         */
        private AsyncTask searchTask;
        private AsyncTask pendingTask;

        /**
         * Query, flag and mode go in as varargs that SearchTask.doInBackground reads by position
         * 0, 1 and 2 with casts, so their order and types must not change.
         */
        private void launchSearchTask(String query, String directory, long fileTypeFlag, SearchMode mode, Bundle bundle) {
            searchTask = new SearchTask(this, directory, mode, bundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    query, fileTypeFlag, mode);

        }

        /**
         * Synchronized together with addListener and removeListener, so those calls cannot alter
         * the list while this loop iterates it.
         */
        public synchronized void notifyListeners(SearchResult searchResult, SearchMode mode, Bundle bundle) {
            for (SearchListener listener : listeners) {
                listener.onResult(searchResult, mode, bundle);
            }

        }

        public void clearProcessors() {
            processorsByMode.clear();
        }

        public synchronized void addListener(SearchListener searchListener) {
            listeners.add(searchListener);
        }

        public void setProcessor(SearchMode mode, ResultProcessor processor) {
            processorsByMode.put(mode, processor);
        }

        public void search(String query, String directory, long fileTypeFlag, boolean isFromCache, SearchMode mode, Bundle bundle) {
            // A null or empty query returns here without cancelling the task already running.
            if (TextUtils.isEmpty(query)) {
                return;
            }

            // A cancelled AsyncTask does not run onPostExecute, so the superseded search never
            // updates the caches or reaches listeners.
            if (searchTask != null) searchTask.cancel(true);//current task
            if (pendingTask != null) pendingTask.cancel(true);

            WeakReference<SearchResult> searchResultRef = resultsByMode.get(mode);
            if (!isFromCache && lastResult != null && searchResultRef != null) {
                SearchResult lastResult = this.lastResult.get();
                SearchResult result = searchResultRef.get();
                if (lastResult != null && result != null) {
                    //check query not change and filter engine not change
                    if (query.equals(result.getQuery()) && fileTypeFlag == result.getFileType()) {
                        launchSearchTask(query, directory, fileTypeFlag, mode, bundle);

                    } else {
                        launchSearchTask(query, directory, fileTypeFlag, mode, bundle);
                    }
                } else {
                    launchSearchTask(query, directory, fileTypeFlag, mode, bundle);
                }
            } else {
                launchSearchTask(query, directory, fileTypeFlag, mode, bundle);
            }

        }

        public synchronized void removeListener(SearchListener listener) {
            listeners.remove(listener);
        }

    }

    private static class SingletonHolder {
        static SearchDataContainer instance = new SearchDataContainer();
    }

    public enum SearchMode {
        DEFAULT, FILE_APP_TAG
    }


    public interface ResultProcessor {
        SearchResult process(SearchResult result);
    }

    public interface SearchListener {
        void onResult(SearchResult result, SearchMode mode, Bundle bundle);

    }

    /**
     * Used by SearchTask whenever the session has no processor for the task's scope.
     */
    static class PassThroughProcessor implements ResultProcessor {

        @Override
        public SearchResult process(SearchResult result) {
            return result;
        }
    }

    /**
     * Once the session is removed, later calls for this activity do nothing. A task already
     * launched still holds the session and now finds processorsByMode empty, so it falls back to
     * pass-through.
     */
    private void cancelSearch(int activityHash) {
        SearchSession session = sessions.get(activityHash);
        if (session != null) {
            session.clearProcessors();
            sessions.remove(activityHash);
        }
    }

    /**
     * Registers a processor for one mode only, and replaces any earlier session for the key
     * together with its listeners.
     */
    private void createSession(int activityHash, SearchMode mode, ResultProcessor processor) {
        SearchSession session = new SearchSession();
        session.setProcessor(mode, processor);
        sessions.put(activityHash, session);
    }


    private void addListener(SearchListener listener, int activityHash) {
        SearchSession session = sessions.get(activityHash);
        if (session != null) {
            session.addListener(listener);
        }
    }

    private void startSearch(String query, String directory, long fileTypeFlag, boolean isFromCache, SearchDataContainer.SearchMode mode, Bundle bundle, int activityHash) {
        SearchSession session = sessions.get(activityHash);
        if (session != null) {
            session.search(query, directory, fileTypeFlag, isFromCache, mode, bundle);
        }
    }

    private void removeListener(SearchListener listener, int activityHash) {
        SearchSession session = sessions.get(activityHash);
        if (session != null) {
            session.removeListener(listener);
        }
    }

    /**
     * Each public wrapper keys by activity.hashCode(), so the same activity instance must be
     * passed to every call in a session.
     */
    public void removeListenerForActivity(SearchListener listener, Activity activity) {
        removeListener(listener, activity.hashCode());
    }

    public void cancelSearchForActivity(Activity activity) {
        cancelSearch(activity.hashCode());
    }

    public void createSessionForActivity(Activity activity, SearchMode mode, ResultProcessor processor) {
        createSession(activity.hashCode(), mode, processor);
    }

    public void addListenerForActivity(SearchListener listener, Activity activity) {
        addListener(listener, activity.hashCode());
    }

    public void startSearchForActivity(String query, String directory, long fileTypeFlag, boolean isFromCache, SearchDataContainer.SearchMode mode, Bundle bundle, Activity activity) {
        startSearch(query, directory, fileTypeFlag, isFromCache, mode, bundle, activity.hashCode());
    }

}
