/*
 * Holds one immutable result row built by BatteryInfo.getBatteryProcesses; all fields are final
 * and exposed only through getters, so a list of these is a snapshot of one measurement.
 */
package com.common.utils.battery;

/**
 * One running process with its share of the battery drawn by all running processes, in percent.
 */
public class BatteryProcessInfo {
    private final String processName;
    private final String appName;
    private final int pid;
    private final int uid;
    /**
     * CPU-time share in the range 0 to 100; within one list the values add up to about 100, unless
     * no process could be read, in which case all are 0.
     */
    private final double batteryPercent;

    BatteryProcessInfo(String processName, String appName, int pid, int uid, double batteryPercent) {
        this.processName = processName;
        this.appName = appName;
        this.pid = pid;
        this.uid = uid;
        this.batteryPercent = batteryPercent;
    }

    public String getProcessName() {
        return processName;
    }

    public String getAppName() {
        return appName;
    }

    public int getPid() {
        return pid;
    }

    public int getUid() {
        return uid;
    }

    public double getBatteryPercent() {
        return batteryPercent;
    }
}
