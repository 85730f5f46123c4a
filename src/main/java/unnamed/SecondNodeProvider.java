/*
 * Binds the contact rows, item type 1, of a node-based list adapter. Each row shows the node's
 * name, a checkbox image chosen from its enabled and selected state, and a round avatar loaded
 * through ImageLoader. Taps go to an optional OnSecondNodeClickListener, which decides what
 * selection means. maxSelect is only stored here as a public final field.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;
import com.lorbedor.imsdk.contact.bean.SecondNode;

/**
 * The contact rows of the forward picker (item type 1), showing whether each is selected or
 * disabled; a tap reports the contact.
 */
public class SecondNodeProvider extends BaseNodeProvider {
    public interface OnSecondNodeClickListener {
        void onSecondNodeClick(BaseNode secondNode);
    }

    public final int maxSelect;
    private OnSecondNodeClickListener listener;

    public SecondNodeProvider(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setOnSecondNodeClickListener(OnSecondNodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // The node adapter routes rows by this type, so SecondNode items must report 1 to be bound
        // here.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_forward_second_node;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode item) {
        // Assumes every item of type 1 is a SecondNode; another node class here throws
        // ClassCastException.
        SecondNode node = (SecondNode) item;
        helper.setText(R.id.tv_name, node.name);
        // Disabled wins over selected: a disabled node shows the disabled box even if it is
        // selected.
        helper.setBackgroundResource(R.id.iv_check, !node.isEnabled() ? R.drawable.ic_checkbox_disable
                : node.isSelected() ? R.drawable.ic_checkbox_checked : R.drawable.ic_check_box_uncheck);
        // The default avatar is used both while loading and when the URL fails to load.
        ImageLoader.getInstance().load(node.avatar).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar)
                .circleCrop(true).into(helper.getView(R.id.iv_avatar));
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onSecondNodeClick(data);
        }
    }
}
