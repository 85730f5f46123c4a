/*
 * Binds StickersBean items to a sticker cell that shows a thumbnail with 8 dp rounded corners and
 * a name label. A single hideName flag, fixed at construction, hides that label for every row.
 */
package com.lorbedor.im.chat.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.bean.StickersBean;

import org.jetbrains.annotations.NotNull;

import unnamed.ImageLoader;

public class FrgStickersMallFeaturedRvAdapter extends BaseQuickAdapter<StickersBean, BaseViewHolder> {
    public boolean hideName;

    public FrgStickersMallFeaturedRvAdapter(boolean hideName) {
        super(R.layout.item_frg_stickers_rv);
        this.hideName = hideName;
    }

    /**
     * hideName keeps its default of false here, so names are shown.
     */
    public FrgStickersMallFeaturedRvAdapter() {
        super(R.layout.item_frg_stickers_rv);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, StickersBean item) {
        ImageView iv = helper.getView(R.id.iv);
        // Clearing the recycled view first keeps the previous item's image from showing while the
        // new thumbnail loads.
        iv.setImageBitmap(null);
        ImageLoader.getInstance().load(item.getThumbUrl())
                .roundedCorners(ConvertUtils.dp2px(8))
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(iv);
        // The name text is still set while the label is hidden.
        helper.setGone(R.id.tv_name, hideName);
        helper.setText(R.id.tv_name, item.getName());
    }
}
