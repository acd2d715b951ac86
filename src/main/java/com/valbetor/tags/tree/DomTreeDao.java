/*
 * Tree data source for the prizetags tree component, built on a JDOM response document.
 * readRootAndChildren must run first: it takes the response data element as the root and loads its
 * direct children. readChildrenAndGrandchildren then loads two levels below a Record node when it
 * is expanded. Elements named Record become directory nodes and all others file nodes; each node
 * keeps its element as its object and uses the element's path from the document root as its id.
 */
package com.valbetor.tags.tree;

import com.jenkov.prizetags.tree.impl.TreeNode;
import com.jenkov.prizetags.tree.itf.ITree;
import com.jenkov.prizetags.tree.itf.ITreeDao;
import com.jenkov.prizetags.tree.itf.ITreeNode;
import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.PkgUtil;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

public class DomTreeDao implements ITreeDao {
    private static Log log = new Log(DomTreeDao.class.getName());

    private Document rootDoc = null;

    public DomTreeDao(Document rootrsp) {
        // Only the constructor sets rootDoc, so this check keeps readRootAndChildren from ever
        // reading a null document.
        if (rootrsp == null)
            throw new IllegalArgumentException("根节点包为空!");
        this.rootDoc = rootrsp;
    }

    public void readChildrenAndGrandchildren(ITree tree, ITreeNode node) {
        Element data = (Element) node.getObject();
        // Nodes whose element is not named Record are leaves, so this call does nothing for them.
        if (data.getName().equals("Record")) {
            readChildren(node);
            // Reading each child's children too means each child already holds its own children
            // after one expansion.
            Iterator children = node.getChildren().iterator();
            while (children.hasNext())
                readChildren((ITreeNode) children.next());
        }
    }

    public void readRootAndChildren(ITree tree) {
        ITreeNode root = null;
        try {
            PkgUtil rootPkg = new PkgUtil(this.rootDoc);
            Element rspdata = rootPkg.getRspData();
            root = new TreeNode(this.getXPath(rspdata), rspdata.getName(),
                    rspdata.getName().equals("Record") ? "directory" : "file");
            root.setObject(rspdata);
            this.readChildren(root);

            tree.setRoot(root);
        } catch (JDOMException e) {
            log.logError(e);
            // The JDOM failure is logged and then rethrown unchecked, because readRootAndChildren
            // declares no checked exception.
            throw new IllegalStateException("读取应答数据失败!", e);
        }
    }

    protected void readChildren(ITreeNode node) {
        // Clearing first lets a node be read again without its children being added twice.
        node.removeAllChildren();

        Element file = (Element) node.getObject();
        Iterator childdatas = file.getChildren().iterator();
        while (childdatas.hasNext()) {
            Element childdata = (Element) childdatas.next();

            ITreeNode child = new TreeNode(this.getXPath(childdata),
                    childdata.getName(), childdata.getName().equals("Record") ? "directory"
                            : "file");
            child.setObject(childdata);
            node.addChild(child);
        }
    }

    protected String getXPath(Element node) {
        // Example: an Item element under Record under Rsp gives Rsp/Record/Item, with no leading
        // slash.
        String xpath = node.getQualifiedName();

        if (node.getParentElement() != null) {
            xpath = this.getXPath(node.getParentElement()) + "/" + xpath;
        }
        return xpath;
    }
}
