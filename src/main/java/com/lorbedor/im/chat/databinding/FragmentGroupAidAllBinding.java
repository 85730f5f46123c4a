/*
 * Binds a layout with a refreshable recycler view and a bottom bar. The bar holds a check box row
 * and agree and refuse buttons. Every view is found by id once in the constructor and exposed as a
 * public final field, and findViewById leaves a field null when the layout lacks that id.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

import unnamed.RefreshLayout;

public final class FragmentGroupAidAllBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView rv;
    public final RefreshLayout refreshLayout;
    public final LinearLayout bottomLl;
    public final View divider;
    public final LinearLayout checkboxLl;
    /**
     * An ImageView rather than a CompoundButton, so it keeps no checked state of its own.
     */
    public final ImageView checkBox;
    public final Button agreeBtn;
    public final Button refuseBtn;

    private FragmentGroupAidAllBinding(View rootView) {
        this.rootView = rootView;
        rv = rootView.findViewById(R.id.rv);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        bottomLl = rootView.findViewById(R.id.bottom_ll);
        divider = rootView.findViewById(R.id.divider);
        checkboxLl = rootView.findViewById(R.id.checkbox_ll);
        checkBox = rootView.findViewById(R.id.checkBox);
        agreeBtn = rootView.findViewById(R.id.agree_btn);
        refuseBtn = rootView.findViewById(R.id.refuse_btn);
    }

    public static FragmentGroupAidAllBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the inflated root stays unattached and the layout params on its
        // XML root are not applied.
        return bind(inflater.inflate(R.layout.fragment_group_aid_all, null, false));
    }

    public static FragmentGroupAidAllBinding bind(View rootView) {
        return new FragmentGroupAidAllBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
