/*
 * Stand-in for Prize Tags' ITreeNode (Prize Tags is not served by any registry): called members only.
 */
package com.jenkov.prizetags.tree.itf;

import java.util.List;

public interface ITreeNode {
    String getId();
    String getName();
    String getType();
    Object getObject();
    void setObject(Object object);
    List getChildren();
    void removeAllChildren();
    void addChild(ITreeNode child);
}
