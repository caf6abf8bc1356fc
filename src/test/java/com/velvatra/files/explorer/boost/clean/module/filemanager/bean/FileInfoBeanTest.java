/*
 * Checks that two FileInfoBean objects with the same filePath but different dbId values count as
 * one entry in a HashSet, and that either object removes it, so equals and hashCode are expected
 * to follow the path alone.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashSet;

public class FileInfoBeanTest {
    @Test
    public void selectionSetKeepsOneEntryPerPath() {
        FileInfoBean fromDisk = new FileInfoBean();
        fromDisk.filePath = "/sdcard/a.txt";
        fromDisk.dbId = -1;
        FileInfoBean fromMediaStore = new FileInfoBean();
        fromMediaStore.filePath = "/sdcard/a.txt";
        fromMediaStore.dbId = 42;
        HashSet<FileInfoBean> selected = new HashSet<>();
        selected.add(fromDisk);
        selected.add(fromMediaStore);
        assertEquals(1, selected.size());
        selected.remove(fromDisk);
        assertEquals(0, selected.size());
    }
}
