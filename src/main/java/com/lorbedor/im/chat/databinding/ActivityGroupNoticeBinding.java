/*
 * Binds the notice editor layout that GroupNoticeActivity uses. etContent holds the notice text,
 * and cbTop holds the pinned state that is sent as 1 or 0. inflate builds the layout unattached,
 * and bind looks both views up once.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

public final class ActivityGroupNoticeBinding implements ViewBinding {
    private final View rootView;
    public final EditText etContent;
    public final CheckBox cbTop;

    private ActivityGroupNoticeBinding(View rootView) {
        this.rootView = rootView;
        etContent = rootView.findViewById(R.id.et_content);
        cbTop = rootView.findViewById(R.id.cb_top);
    }

    public static ActivityGroupNoticeBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_group_notice, null, false));
    }

    public static ActivityGroupNoticeBinding bind(View rootView) {
        return new ActivityGroupNoticeBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
