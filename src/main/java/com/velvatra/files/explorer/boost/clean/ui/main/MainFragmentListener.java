/*
 * Callback that hands a ready MainFragment2 to whoever listens.
 */
package com.velvatra.files.explorer.boost.clean.ui.main;

public interface MainFragmentListener {

  void onFragmentReady(MainFragment2 fragment);
}
