// Stand-in for the AVL antivirus engine SDK (com.avl.engine, not served): update callbacks
// (result above 0 = updated, 0 = nothing new, below 0 = failed).
package com.avl.engine;

public interface AVLUpdateCallback {
    void updateStart();

    void updateProgress(int progress);

    void updateEnd(int result);
}
