/*
 * Stand-in for Prize Tags' ITreeDao (Prize Tags is not served by any registry): reads nodes into a tree.
 */
package com.jenkov.prizetags.tree.itf;

public interface ITreeDao {
    void readRootAndChildren(ITree tree);
    void readChildrenAndGrandchildren(ITree tree, ITreeNode node);
}
