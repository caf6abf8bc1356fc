/*
 * Walks a directory tree synchronously on the calling thread, reporting each regular file to a
 * Listener as it is found and then the whole list at the end. Results build up in one list field
 * that each scan clears first. A cancelled flag, checked before every entry, lets cancel end the
 * walk early, and onScanFinished still receives whatever was collected up to that point.
 */
package app.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanner {
    private boolean cancelled;
    private List<File> foundFiles = new ArrayList<>();
    private File rootDir;
    private boolean scanning;

    public interface Listener {
        void onFileFound(File file);

        void onScanFinished(List<File> files);
    }

    public FileScanner(String path) {
        this.rootDir = new File(path);
    }

    // Collects files up to five directory levels below the root.
    private void scanDirectory(File dir, int depth, Listener listener) {
        if (dir == null || !dir.exists())
            return;
        // Recursion only goes one level deeper while depth is below 5, so the root is depth 0 and
        // the deepest directory read is depth 5.
        if (depth > 5 || this.cancelled)
            return;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if(this.cancelled) {
                    return;
                }

                if (file.isFile()) {
                    this.foundFiles.add(file);
                    listener.onFileFound(file);
                } else if (depth < 5) {
                    scanDirectory(file, depth + 1, listener);
                }
            }
        }
    }

    /**
     * Has effect only while a scan is running, such as from a listener callback or another thread,
     * because scan resets the flag when it starts.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public void scan(Listener listener) {
        this.cancelled = false;
        // A scan call made while one is already running, such as from inside a callback, does
        // nothing beyond clearing the cancelled flag.
        if (!this.scanning) {
            this.scanning = true;
            this.foundFiles.clear();
            scanDirectory(this.rootDir, 0, listener);
            // The list passed is the scanner's own field and is cleared by the next scan, so a
            // caller that keeps it should copy it.
            listener.onScanFinished(this.foundFiles);
            this.scanning = false;
        }
    }
}
