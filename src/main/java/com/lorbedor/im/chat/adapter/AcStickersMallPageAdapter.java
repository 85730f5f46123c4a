/*
 * Supplies a view pager with sticker-mall fragment pages, each bound to the same chat id, and
 * takes the tab titles and the page count from the given title list.
 */
package com.lorbedor.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorbedor.im.chat.fragment.StickersMallFragment;

import java.util.List;

public class AcStickersMallPageAdapter extends FragmentPagerAdapter {
    public final List<String> pageTitles;
    public String chatId;

    /**
     * 返回指定位置的页面标题
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int index) {
        // Only index 0 gets a mode 0 fragment; every other index, including any past 1 when more
        // than two titles are passed, gets a mode 1 fragment.
        if (index == 0) {
            return StickersMallFragment.newInstance(0, chatId);
        }
        return StickersMallFragment.newInstance(1, chatId);
    }

    /**
     * 表情列表Adapter
     *
     * @param fm         FragmentManager
     * @param pageTitles PageTitles
     * @param chatId     chatId
     */
    public AcStickersMallPageAdapter(@NonNull FragmentManager fm, List<String> pageTitles, String chatId) {
        super(fm);
        this.pageTitles = pageTitles;
        this.chatId = chatId;
    }

    @Override
    public int getCount() {
        // The page count follows the title list size, so getItem and getPageTitle are asked for
        // indexes 0 to size-1.
        return pageTitles.size();
    }
}
