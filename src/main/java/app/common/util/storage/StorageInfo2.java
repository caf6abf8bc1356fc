/*
 * Keeps a volume's total and free bytes; used is total minus free, so 100 and 30 give 70.
 */
package app.common.util.storage;

/**
 * Byte totals of one storage volume.
 */
public class StorageInfo2 {
    public final long total;
    public final long free;
    public final long used;

    public StorageInfo2(long total, long free) {
        this.total = total;
        this.free = free;
        this.used = total - free;
    }
}
