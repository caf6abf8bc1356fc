/*
 * Runs a JunkScanner on behalf of a JunkPresenter. start builds a scanner whose per-item callbacks
 * do nothing and then begins the scan. When the scan finishes, only the APK junk list goes to
 * presenter.onJunkLoaded. destroy stops the scanner and drops it.
 */
package com.velvatra.files.explorer.boost.clean.module.appmgr.presenter;

import android.content.Context;

import com.common.utils.junk.JunkScanner;
import com.common.utils.junk.apk.ApkJunkBean;
import com.common.utils.junk.file.BigFileBean;
import com.common.utils.junk.temp.JunkItem;

import java.util.List;

public class JunkLoaderImpl implements JunkLoader {

  private JunkPresenter presenter;
  private JunkScanner scanner;

  public JunkLoaderImpl(JunkPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void destroy() {
    if (scanner != null) {
      scanner.stop();
      this.scanner = null;
    }
  }

  @Override
  public void start(Context context) {
    scanner = new JunkScanner(context, new JunkScanner.ScanCallback() {
      @Override
      public void onStart() {

      }

      @Override
      public void onJunkItem(JunkItem item) {
      }

      @Override
      public void onBigFile(BigFileBean file) {
      }

      @Override
      public void onApkJunk(ApkJunkBean apkJunk) {
      }

      @Override
      public void onFinish(List<ApkJunkBean> apkJunks, List<JunkItem> junkItems,
          List<BigFileBean> bigFiles) {
        if (presenter != null) {
          presenter.onJunkLoaded(apkJunks);
        }
      }
    });
    // The scanner is stored before scanning begins, so destroy can stop it while the scan is still
    // running.
    scanner.startScan();
  }
}
