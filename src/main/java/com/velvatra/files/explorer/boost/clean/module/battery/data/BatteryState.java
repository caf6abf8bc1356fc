/*
 * Lists five battery and charger events: level change, low level, recovery to normal, charger
 * plugged in and unplugged.
 */
package com.velvatra.files.explorer.boost.clean.module.battery.data;

public enum BatteryState {

    /**
     * 当前电量改变.
     */
    BATTERY_CHANGED,
    /**
     * 电量恢复为正常状态.
     */
    BATTERY_OKAY,
    /**
     * 电量低.
     */
    BATTERY_LOW,
    /**
     * 接通充电器.
     */
    POWER_CONNECTED,
    /**
     * 拔出充电器.
     */
    POWER_DISCONNECTED

}
