package com.common.entity;

/**
 * A remote-config switch per install channel: gp for Google Play, thr for other sources.
 */
public class NativePolicyPublisherEntity {
    public boolean gp;
    public boolean thr;
}
