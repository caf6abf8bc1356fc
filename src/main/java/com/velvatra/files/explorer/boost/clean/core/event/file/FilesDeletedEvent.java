package com.velvatra.files.explorer.boost.clean.core.event.file;

/**
 * EventBus event: files were deleted, so screens that list files can reload.
 */
public class FilesDeletedEvent {
}
