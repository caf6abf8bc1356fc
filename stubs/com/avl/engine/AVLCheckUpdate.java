// Stand-in for the AVL antivirus engine SDK (com.avl.engine, not served): the answer of an update
// check (1 = a newer virus library exists, 0 = none, -1 = the check failed).
package com.avl.engine;

public class AVLCheckUpdate {
    public int virusLibUpdate;
    public String virusLibVersion;
}
