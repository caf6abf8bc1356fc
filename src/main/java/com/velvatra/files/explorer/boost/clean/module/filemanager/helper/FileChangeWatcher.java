package com.velvatra.files.explorer.boost.clean.module.filemanager.helper;

/**
 * Holds the listener of the folder browser's file changes; nothing reports changes to it yet.
 */
public class FileChangeWatcher {
    private final FileChangeListener listener;

    public FileChangeWatcher(FileChangeListener listener) {
        this.listener = listener;
    }

    public interface FileChangeListener {
    }
}
