/*
 * A top-level node in a two-level expandable list that holds its child nodes.
 */
package com.lorbedor.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A group in the forward picker, its contacts as child nodes.
 */
public class FirstNode extends BaseExpandNode {
    public String groupName;
    public List<BaseNode> children;

    public FirstNode(String groupName, List<BaseNode> children) {
        this.groupName = groupName;
        this.children = children;
        // Starts expanded, so its children show without a tap.
        setExpanded(true);
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Returns the list given to the constructor, not a copy.
        return children;
    }
}
