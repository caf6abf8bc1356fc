// Stand-in for the AVL antivirus engine SDK (com.avl.engine, not served): update-check callbacks.
package com.avl.engine;

public interface AVLUpdateCheckCallBack {
    void updateCheckStart();

    void updateCheckEnd(AVLCheckUpdate checkUpdate);
}
