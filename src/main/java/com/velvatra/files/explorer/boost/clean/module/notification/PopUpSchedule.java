/*
 * Holds the staged timing of one out-of-app pop-up. A step index walks through parallel arrays of
 * enabled flags and minute intervals, and the last showing time is the point each delay is
 * measured from. Gson serializes instances, so the private fields form the stored shape.
 */
package com.velvatra.files.explorer.boost.clean.module.notification;

public class PopUpSchedule {
    private int scene;
    private boolean[] enabled;
    private int[] intervalMinutes;
    private int step;
    private long lastShownTime;

    public static final int[] SCENES = {1, 2, 3};

    /**
     * 构造方法
     *
     * @param scene            场景
     * @param enabled         每个阶段是否启用
     * @param intervalMinutes  每个阶段的间隔（分钟）
     */
    public PopUpSchedule(int scene, boolean[] enabled, int[] intervalMinutes) {
        this.scene = scene;
        // Both arrays are read at the same step index, so their lengths must match.
        if (enabled.length != intervalMinutes.length) {
            throw new IllegalArgumentException("");
        }
        this.enabled = enabled;
        this.intervalMinutes = intervalMinutes;
        this.step = 0;
        // The first stage's delay is counted from construction.
        this.lastShownTime = System.currentTimeMillis();
    }

    public int getStateCode() {
        // This is read after nextDelayMillis has advanced step, so the first stage reports 2 and
        // the second reports 3.
        switch (step) {
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 0;
        }
    }

    public long nextDelayMillis() {
        long tmp = 0;
        if (step < intervalMinutes.length) {
            if (enabled[step]) {
                // The long literal keeps the product in long, so 1 minute gives 60000.
                tmp = intervalMinutes[step] * 60000L;
            }
            step++;
        }
        return tmp;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public int getScene() {
        return scene;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

}
