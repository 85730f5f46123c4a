/*
 * Renders the group-name rows of a node-based list and forwards taps on them to an optional
 * listener. The adapter picks this provider for rows whose item type is 0.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;
import com.lorbedor.imsdk.contact.bean.FirstNode;

/**
 * The group rows of the forward picker (item type 0); a tap reports the group.
 */
public class FirstNodeProvider extends BaseNodeProvider {
    public interface OnFirstNodeClickListener {
        void onFirstNodeClick(FirstNode firstNode);
    }

    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnFirstNodeClickListener listener;

    public void setOnFirstNodeClickListener(OnFirstNodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // Must equal the item type the adapter assigns to FirstNode rows, or those rows will not
        // be routed to this provider.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_forward_first_node;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        // The cast is unchecked, so only FirstNode items may carry this item type.
        helper.setText(R.id.tv_name, ((FirstNode) item).groupName);
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        if (listener != null) {
            listener.onFirstNodeClick((FirstNode) data);
        }
    }
}
