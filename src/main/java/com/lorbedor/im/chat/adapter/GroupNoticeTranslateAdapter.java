/*
 * Shows TranslateItem rows, each with a title and either its content or a translating placeholder
 * until translateFinished is set. Rows with a positive errorCode get primary-colored content, and
 * all but one error code also show a refresh icon. Taps on the edit and content areas go to the
 * child click listener.
 */
package com.lorbedor.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;

public class GroupNoticeTranslateAdapter extends BaseQuickAdapter<GroupNoticeTranslateAdapter.TranslateItem, BaseViewHolder> {

    public GroupNoticeTranslateAdapter() {
        super(R.layout.item_group_notice_translate);
        addChildClickViewIds(R.id.ll_edit, R.id.ll_content);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupNoticeTranslateAdapter.TranslateItem item) {

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.isTranslateFinished() ? item.getContent() : getContext().getString(R.string.group_notice_translateing));

        // setVisible keeps the edit icon's space while it is hidden, so the row layout does not
        // shift when the translation finishes.
        helper.setVisible(R.id.img_edit, item.isTranslateFinished());
        // Any positive errorCode colors the content, 40422 included.
        helper.setTextColorRes(R.id.tv_content, item.getErrorCode() > 0 ? R.color.colorPrimary : R.color.color_666666_cccccc);

        // 40422 以外的错误显示刷新按钮
        if (item.getErrorCode() > 0 && item.getErrorCode() != 40422) {
            helper.setGone(R.id.img_refresh, false);
        } else {
            helper.setGone(R.id.img_refresh, true);
        }
    }

    /**
     * A notice's title and content in one language; errorCode above 0 is a failed translation.
     */
    public static class TranslateItem {
        public String title;
        public String content;
        public boolean translateFinished;
        public int errorCode;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public boolean isTranslateFinished() {
            return translateFinished;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
