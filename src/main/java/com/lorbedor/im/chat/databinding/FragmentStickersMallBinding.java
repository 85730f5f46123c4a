/*
 * Binds the stickers mall page layout, a single recycler view that StickersMallFragment fills
 * either as a grid or as a list.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

public final class FragmentStickersMallBinding implements ViewBinding {
    private final View rootView;
    /**
     * Null if the layout has no view with id rv.
     */
    public final RecyclerView rv;

    private FragmentStickersMallBinding(View rootView) {
        this.rootView = rootView;
        rv = rootView.findViewById(R.id.rv);
    }

    /**
     * Inflated without a parent; the caller attaches getRoot() itself.
     */
    public static FragmentStickersMallBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_stickers_mall, null, false));
    }

    public static FragmentStickersMallBinding bind(View rootView) {
        return new FragmentStickersMallBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
