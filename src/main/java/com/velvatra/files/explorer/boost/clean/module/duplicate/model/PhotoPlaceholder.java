package com.velvatra.files.explorer.boost.clean.module.duplicate.model;

/**
 * EventBus event that DuplicateScanScheduler reports as a cancelled scan.
 */
public class PhotoPlaceholder {
}
