/*
 * Runs every registered engine whose flags match a request, collects their groups and merges the
 * groups that share an item type into one group per type. At construction the singleton registers
 * one engine and a FileInfoBean merger. That merger removes duplicates by lowercased path and
 * sorts newest first. Other types fall back to a concatenating merger created on demand. fileType
 * is shared state that setFileType writes and the next search reads, so callers must set it
 * immediately before searching.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.search;

import android.text.TextUtils;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SearchEngineRegistry {
    private List<SearchEngine> engines = new ArrayList<>();
    private HashMap<Class<?>, Merger> mergerHashMap = new HashMap<>();
    private int fileType;

    /**
     * Creates a ConcatMerger and caches it the first time a type without a registered merger is
     * seen.
     */
    private Merger getMerger(Class<?> clazz) {
        Merger merger = mergerHashMap.get(clazz);

        if (merger == null) {
            merger = new ConcatMerger();
            mergerHashMap.put(clazz, merger);
        }
        return mergerHashMap.get(clazz);
    }

    public static SearchEngineRegistry getInstance() {
        return RegistryHolder.instance;
    }

    // Groups results by item type and merges each type with its merger
    private List<SearchResultGroup> mergeResults(List<SearchResultGroup> groups) {
        // An empty list is returned as is, without building any maps.
        if (groups.isEmpty()) {
            return groups;
        }
        HashMap<Class<?>, List<SearchResultGroup>> sameTypeGroupMap = new HashMap<>();
        List<SearchResultGroup> similarGroups;
        for (SearchResultGroup group : groups) {
            Class<?> clazz = group.getItemType();
            similarGroups = sameTypeGroupMap.get(clazz);
            if (similarGroups == null) {
                similarGroups = new ArrayList<>();
                sameTypeGroupMap.put(clazz, similarGroups);
            }
            similarGroups.add(group);
        }
        List<SearchResultGroup> merged = new ArrayList<>();
        // Output order follows HashMap key iteration, not the order of the engines or their
        // groups.
        for (Object clazz : sameTypeGroupMap.keySet()) {
            if (clazz instanceof Class) {
                merged.add(getMerger((Class<?>) clazz).merge(sameTypeGroupMap.get(clazz)));
            }
        }
        return merged;
    }

    private SearchEngineRegistry() {
        // The order of registration decides the order in which search runs the engines.
        this.registerEngine(SearchEngineFactory.create(1L));

        this.mergerHashMap.put(FileInfoBean.class, new FileInfoMerger());
    }

    private class ConcatMerger implements Merger {
        private ConcatMerger() {

        }

        private <T> List<T> newList() {
            return new ArrayList<T>();
        }

        @Override
        public SearchResultGroup merge(List<SearchResultGroup> groups) {
            // mergeResults only calls this with lists holding at least one group.
            Class<?> clazz = groups.get(0).getItemType();

            // A raw list lets items of any element type be added; the group's class records their
            // type.
            List list = newList();
            for (SearchResultGroup group : groups) {
                list.addAll(group.getItems());
            }
            return new SearchResultGroup(list, clazz);
        }
    }


    private void registerEngine(SearchEngine engine) {
        this.engines.add(engine);
    }

    public List<SearchResultGroup> search(String text, String path, long flags) {
        List<SearchResultGroup> searchResultGroups = new ArrayList<>();
        // Empty or null text returns an empty list without consulting any engine.
        if (TextUtils.isEmpty(text)) {

            return searchResultGroups;
        }
        for (SearchEngine engine : this.engines) {
            // Matches when any bit is shared: with engine flags 1 and request 3, 1 & 3 = 1 and the
            // engine runs.
            if ((engine.hasFlag(flags))) {
                new StringBuilder().append("start search, engine").append(engine.getClass().getCanonicalName());
                List<SearchResultGroup> resultGroups = engine.search(text, path, flags, fileType);
                new StringBuilder().append("end search, engine").append(engine.getClass().getCanonicalName());
                // An engine returning null contributes nothing.
                if (resultGroups != null) {
                    searchResultGroups.addAll(resultGroups);
                }
            }
        }
        return mergeResults(searchResultGroups);
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    private static class RegistryHolder {
        public static SearchEngineRegistry instance = new SearchEngineRegistry();
    }

    interface Merger {
        SearchResultGroup merge(List<SearchResultGroup> resultGroups);
    }

    private class FileInfoMerger implements Merger {
        @Override
        public SearchResultGroup merge(List<SearchResultGroup> groups) {
            // Keys are lowercased paths, so "/A.txt" and "/a.txt" collapse into one entry.
            HashMap<String, FileInfoBean> uniqueFileMap = new HashMap<>();
            FileInfoBean value;
            for (SearchResultGroup g : groups) {
                for (Object o : g.getItems()) {
                    if (o instanceof FileInfoBean) {
                        value = uniqueFileMap.get(((FileInfoBean) o).filePath.toLowerCase());
                        // The first entry for a path is kept unless a later one has dbId other
                        // than Long.MIN_VALUE, which replaces it. For two hits on one path where
                        // only the second has a dbId, the second wins.
                        if (value == null) {
                            uniqueFileMap.put(((FileInfoBean) o).filePath.toLowerCase(), (FileInfoBean) o);
                        } else if (((FileInfoBean) o).dbId != Long.MIN_VALUE) {
                            uniqueFileMap.put(((FileInfoBean) o).filePath.toLowerCase(), (FileInfoBean) o);
                        }
                    }
                }
            }
            Collection<FileInfoBean> values = uniqueFileMap.values();
            List<FileInfoBean> lists = new ArrayList();
            for (FileInfoBean fileInfoBean : values) {
                lists.add(fileInfoBean);
            }

            // Sorted in descending order of ModifiedDate, newest first.
            Collections.sort(lists, new ModifiedDateComparator());


            return new SearchResultGroup(lists, FileInfoBean.class);
        }

        private class ModifiedDateComparator implements Comparator<FileInfoBean> {
            @Override
            public int compare(FileInfoBean arg0, FileInfoBean arg1) {
                // The difference is reduced to its sign. With arg0 at 100 and arg1 at 200, i is
                // 100 and the result is 1, so arg0 sorts after the newer arg1.
                long i = arg1.ModifiedDate - arg0.ModifiedDate;
                if (i > 0) {
                    return 1;
                } else if (i < 0) {
                    return -1;
                } else {
                    return 0;
                }

            }
        }
    }
}
