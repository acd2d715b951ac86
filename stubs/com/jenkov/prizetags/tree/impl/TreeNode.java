/*
 * Stand-in for Prize Tags' TreeNode (Prize Tags is not served by any registry).
 */
package com.jenkov.prizetags.tree.impl;

import com.jenkov.prizetags.tree.itf.ITreeNode;

import java.util.ArrayList;
import java.util.List;

public class TreeNode implements ITreeNode {
    private String id;
    private String name;
    private String type;
    private Object object;
    private List children = new ArrayList();

    public TreeNode(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getType() { return type; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public List getChildren() { return children; }
    public void removeAllChildren() { children.clear(); }
    public void addChild(ITreeNode child) { children.add(child); }
}
