package com.velvatra.files.explorer.boost.clean.base.files.event;

/**
 * Posted after files were deleted, moved or pasted.
 */
public class FileChangedEvent {
}
