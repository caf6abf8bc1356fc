/*
 * Declares how timestamps are turned into DateGroup buckets, one at a time or for a list.
 */
package com.velvatra.files.explorer.boost.clean.util.file.group;

import com.velvatra.files.explorer.boost.clean.module.filemanager.bean.DateGroup;

import java.util.List;

public interface DateGrouper {
    DateGroup toDateGroup(long time);

    List<DateGroup> toDateGroups(List<Long> times);
}
