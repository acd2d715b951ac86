/*
 * Stand-in for Prize Tags' Tree (Prize Tags is not served by any registry).
 */
package com.jenkov.prizetags.tree.impl;

import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeNode;

public class Tree implements ITree {
    private ITreeNode root;

    public ITreeNode getRoot() { return root; }
    public void setRoot(ITreeNode root) { this.root = root; }
}
