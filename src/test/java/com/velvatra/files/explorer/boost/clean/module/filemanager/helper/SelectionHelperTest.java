/*
 * Checks when SelectionHelper leaves selection mode: selecting all and then none from the header
 * keeps the mode on, while unticking the last file picked one at a time ends it.
 */
package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.FileInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectionHelperTest {
    @Test
    public void selectNoneFromTheHeaderStaysSelecting_unticklingTheLastFileLeaves() {
        FileInfoBean a = new FileInfoBean();
        a.filePath = "/a.png";
        FileInfoBean b = new FileInfoBean();
        b.filePath = "/b.png";
        List<FileInfoBean> files = Arrays.asList(a, b);
        SelectionHelper helper = new SelectionHelper();

        helper.setAllSelected(files, true);
        helper.updateCount(2, true);
        assertTrue(helper.isSelectionMode());
        helper.setAllSelected(files, false);
        helper.updateCount(2, true);
        assertTrue(helper.isSelectionMode());

        // Selected is set on the bean before toggleSelection, so the helper gets the bean already
        // in its new state; updateCount's flag is true for the header steps and false for the
        // single-file taps.
        a.Selected = true;
        helper.toggleSelection(a);
        helper.updateCount(2, false);
        a.Selected = false;
        helper.toggleSelection(a);
        helper.updateCount(2, false);
        assertFalse(helper.isSelectionMode());
    }
}
