/*
 * Lists sticker packages, each wrapped in a StickerPackageItem that pairs the package with a state
 * int driving the row's controls. convert reads that state to choose between a progress bar and an
 * add button, and to set the button's label and whether it can be tapped. Items compare equal by
 * package alone, so changing state does not change how an item is found in the list.
 */
package com.lorbedor.im.chat.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.bean.StickersPackageBean;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import unnamed.ImageLoader;

public class FrgStickersMallPackageRvAdapter extends BaseQuickAdapter<FrgStickersMallPackageRvAdapter.StickerPackageItem, BaseViewHolder> {

    public FrgStickersMallPackageRvAdapter() {
        super(R.layout.item_frg_stickers_mall);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, StickerPackageItem item) {
        ImageView iv = helper.getView(R.id.iv);
        iv.setImageBitmap(null);
        ImageLoader.getInstance().load(item.getStickersPackage().getThumbUrl())
                .roundedCorners(ConvertUtils.dp2px(8))
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(iv);

        helper.setText(R.id.tv_title, item.getStickersPackage().getName());

        // State 1 swaps the button for the progress bar. Example: state 2 shows a disabled button
        // labelled as added, and any state other than 0, 1 or 2 shows a disabled button with the
        // add-to label.
        helper.setGone(R.id.pb_progress, StickerPackageItem.getState(item) != 1);
        helper.setGone(R.id.bt_add, StickerPackageItem.getState(item) == 1);

        helper.setText(R.id.bt_add, StickerPackageItem.getState(item) == 2 ? R.string.chat_emoji_added : R.string.chat_emoji_add_to);

        // Only state 0 makes the button tappable.
        helper.setEnabled(R.id.bt_add, StickerPackageItem.getState(item) == 0);
    }

    public static class StickerPackageItem {
        public StickersPackageBean stickersPackage;
        /**
         * Starts at 0 in the constructor and is changed from outside through setState.
         */
        public int               state;

        public StickersPackageBean getStickersPackage() {
            return stickersPackage;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StickerPackageItem that = (StickerPackageItem) o;
            // equals and hashCode ignore state, so a list search finds the item whatever its
            // current state.
            return Objects.equals(stickersPackage, that.stickersPackage);
        }

        @Override
        public int hashCode() {
            return Objects.hash(stickersPackage);
        }

        public StickerPackageItem(StickersPackageBean stickersPackage) {
            this.stickersPackage = stickersPackage;
            this.state = 0;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * A static accessor that takes the item; a null item throws NullPointerException.
         */
        public static int getState(StickerPackageItem item) {
            return item.state;
        }
    }
}
