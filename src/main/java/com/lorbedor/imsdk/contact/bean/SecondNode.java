/*
 * A leaf node for one contact, with its uid, name, avatar and a selection flag.
 */
package com.lorbedor.imsdk.contact.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A contact in the forward picker: selectable unless disabled.
 */
public class SecondNode extends BaseNode {
    public String peerUid;
    public String name;
    public String avatar;
    public boolean selected;
    /**
     * True by default and with no setter here, so a contact is disabled only by writing the field
     * directly.
     */
    public boolean enabled = true;

    public SecondNode(String peerUid, String name, String avatar) {
        this.peerUid = peerUid;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Null marks this node as a leaf with no children.
        return null;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
