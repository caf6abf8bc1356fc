// Stand-in for the AVL antivirus engine SDK (com.avl.engine, a vendor library that is not served):
// the scan callbacks as AntivirusActivity implements them.
package com.avl.engine;

public interface AVLScanListener {
    void scanStart();

    void scanCount(int count);

    void scanSingleIng(String path, String packageName, String appName);

    void scanSingleEnd(AVLAppInfo appInfo);

    void scanFinished();

    void onCrash();
}
