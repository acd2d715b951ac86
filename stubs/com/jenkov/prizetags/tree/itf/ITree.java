/*
 * Stand-in for Prize Tags' ITree (Prize Tags is not served by any registry): called members only.
 */
package com.jenkov.prizetags.tree.itf;

public interface ITree {
    ITreeNode getRoot();
    void setRoot(ITreeNode root);
}
