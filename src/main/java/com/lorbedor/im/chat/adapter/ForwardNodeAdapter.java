/*
 * Renders a two-level node tree in which FirstNode rows span the full width and SecondNode rows
 * sit beneath them, and gathers the SecondNodes whose selected flag is set. Clicks on either row
 * type are passed to the single ForwardNodeListener when one is set. Selection lives on each
 * SecondNode's own flag. setPeerSelected writes that flag to matching children, and refreshData
 * redraws the list, rebuilds selectedNodes through collectSelected and reports it. Nodes held in
 * disabledNodes are left out of the collected list.
 */
package com.lorbedor.im.chat.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.lorbedor.imsdk.contact.bean.FirstNode;
import com.lorbedor.imsdk.contact.bean.SecondNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import unnamed.FirstNodeProvider;
import unnamed.LanguageSettings;
import unnamed.SecondNodeProvider;

public class ForwardNodeAdapter extends BaseNodeAdapter {
    public ForwardNodeListener listener;
    /**
     * Nodes left out of collectSelected even when their selected flag is set; setDisabledNodes
     * replaces this reference with the caller's list.
     */
    public List<SecondNode> disabledNodes = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt from empty on every collectSelected call, and getSelectedNodes returns this same
     * list object, so it reflects only the last collection.
     */
    public List<SecondNode> selectedNodes = new ArrayList<>();
    public int maxSelect;

    /**
     * Clears the list, then for each item in getData adds its selectable children, and returns the
     * adapter's own list object rather than a new one.
     */
    public List<SecondNode> collectSelected() {
        selectedNodes.clear();
        getData().forEach(this::collectChildren);
        return selectedNodes;
    }

    private void collectChildren(BaseNode node) {
        if (node != null && node.getChildNode() != null && node.getChildNode().size() > 0) {
            node.getChildNode().forEach(this::addIfSelectable);
        }
    }

    private void addIfSelectable(BaseNode node) {
        // The cast assumes every child of a data item is a SecondNode; any other child type throws
        // ClassCastException.
        SecondNode secondNode = (SecondNode) node;
        boolean isExist = false;
        // Dedupes by peer UID, so a contact that appears under two headers is collected once,
        // keeping the first copy met.
        for (SecondNode oldNode : selectedNodes) {
            if (oldNode.getPeerUid().equals(secondNode.getPeerUid())) {
                isExist = true;
            }
        }
        // The contains check relies on SecondNode's equals to match a node against the disabled
        // list.
        if (!disabledNodes.contains(secondNode) && secondNode.isSelected() && !isExist) {
            selectedNodes.add(secondNode);
        }
    }

    public ForwardNodeAdapter(boolean whetherAlias) {
        FirstNodeProvider firstNodeProvider = new FirstNodeProvider();
        firstNodeProvider.setOnFirstNodeClickListener(new FirstNodeProvider.OnFirstNodeClickListener() {
            @Override
            public void onFirstNodeClick(FirstNode firstNode) {
                if (listener != null) {
                    listener.onFirstNodeClick(firstNode);
                }
            }
        });
        // The full-span provider makes header rows take the whole width when the list uses a grid
        // layout.
        addFullSpanNodeProvider(firstNodeProvider);
        // maxSelect is read from getLanguageType and passed by value to SecondNodeProvider, so
        // later changes to the field do not reach the provider.
        maxSelect = LanguageSettings.getInstance().getLanguageType();
        SecondNodeProvider secondNodeProvider = new SecondNodeProvider(maxSelect);
        secondNodeProvider.setOnSecondNodeClickListener(new SecondNodeProvider.OnSecondNodeClickListener() {
            @Override
            public void onSecondNodeClick(BaseNode secondNode) {
                if (listener != null) {
                    listener.onSecondNodeClick(secondNode);
                }
            }
        });
        addNodeProvider(secondNodeProvider);
    }

    public void refreshData() {
        // Selection is rebuilt from the node flags on each call, so call this after
        // setPeerSelected to redraw and report a change.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(collectSelected());
        }
    }

    // 联系人被选中
    public void setPeerSelected(SecondNode newNode, boolean isSelected) {
        // Only changes flags on the nodes; nothing is redrawn or reported until refreshData runs.
        getData().forEach(firstNode -> applyToChildren(newNode, isSelected, firstNode));
    }

    public List<SecondNode> getSelectedNodes() {
        return selectedNodes;
    }

    public static void selectMatchingPeers(SecondNode newNode, boolean isSelected, BaseNode secondNode) {
        SecondNode childNode = (SecondNode) secondNode;
        // An empty or null UID on either side never matches, and children whose isEnabled is false
        // keep their state. Example: selecting peer "a" marks every enabled child with UID "a"
        // under all headers.
        if (!TextUtils.isEmpty(newNode.getPeerUid()) && !TextUtils.isEmpty(childNode.getPeerUid())) {
            if (newNode.getPeerUid().equals(childNode.getPeerUid()) && childNode.isEnabled()) {
                childNode.setSelected(isSelected);
            }
        }
    }

    public static void applyToChildren(SecondNode newNode, boolean isSelected, BaseNode baseNode) {
        if (baseNode != null && baseNode.getChildNode() != null && baseNode.getChildNode().size() > 0) {
            baseNode.getChildNode().forEach(itemChild -> selectMatchingPeers(newNode, isSelected, itemChild));
        }
    }

    @Override
    public int getItemType(@NotNull List<? extends BaseNode> list, int position) {
        BaseNode node = list.get(position);
        if (node instanceof FirstNode) {
            return 0;
        } else if (node instanceof SecondNode) {
            return 1;
        }
        return -1;
    }

    public interface ForwardNodeListener {
        void onFirstNodeClick(FirstNode node);

        void onSecondNodeClick(BaseNode secondNode);

        /**
         * Receives the result of collectSelected, which is the adapter's own selectedNodes object.
         */
        void onSelectionChanged(List<SecondNode> allData);
    }

    public void setListener(ForwardNodeListener listener) {
        this.listener = listener;
    }

    public void setDisabledNodes(List<SecondNode> disabledNodes) {
        this.disabledNodes = disabledNodes;
    }
}
