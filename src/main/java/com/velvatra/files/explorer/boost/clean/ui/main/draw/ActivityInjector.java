/*
 * Contract that lets the generated component fill a RecentFileActivity's injected fields.
 */
package com.velvatra.files.explorer.boost.clean.ui.main.draw;

public interface ActivityInjector {
   void injectInto(RecentFileActivity activity);
}
