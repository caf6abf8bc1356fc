package com.common.entity;

/**
 * A remote-config policy value per install channel: gp for Google Play, thr for other sources.
 */
public class ChannelPolicyEntity {
    public int gp;
    public int thr;
}
