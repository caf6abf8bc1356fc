package com.velvatra.files.explorer.boost.clean.ads.event.home;

/**
 * EventBus marker: the clean tab reloads its cards.
 */
public class HomeRefreshEvent {
}
