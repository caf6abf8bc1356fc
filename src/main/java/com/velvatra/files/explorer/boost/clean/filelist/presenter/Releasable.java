/*
 * Contract for objects that can be torn down with destroy and reloaded with refresh.
 */
package com.velvatra.files.explorer.boost.clean.filelist.presenter;

public interface Releasable {
    void destroy();
    void refresh();


}
