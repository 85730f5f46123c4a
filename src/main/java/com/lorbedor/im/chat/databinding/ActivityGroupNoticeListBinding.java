/*
 * Binds the group notice list layout: a refresh layout that wraps a recycler view, both looked up
 * once by id when the binding is built and exposed as public final fields.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

import unnamed.RefreshLayout;

public final class ActivityGroupNoticeListBinding implements ViewBinding {
    private final View rootView;
    public final RefreshLayout srl;
    public final RecyclerView rv;

    private ActivityGroupNoticeListBinding(View rootView) {
        this.rootView = rootView;
        srl = rootView.findViewById(R.id.srl);
        rv = rootView.findViewById(R.id.rv);
    }

    /**
     * Inflates with no parent, so the root is not attached and the caller must add getRoot() to
     * its window or container itself.
     */
    public static ActivityGroupNoticeListBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_group_notice_list, null, false));
    }

    public static ActivityGroupNoticeListBinding bind(View rootView) {
        return new ActivityGroupNoticeListBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
