/*
 * Binds the group nickname layout's input field, count text and title text, resolving each once in
 * the constructor. inflate builds the layout unattached. bind wraps an already inflated root, such
 * as the one BaseFragment passes.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

public final class ActivityGroupNickBinding implements ViewBinding {
    private final View rootView;
    public final EditText nicknameInput;
    public final TextView noticeCount;
    public final TextView noticeTitle;

    private ActivityGroupNickBinding(View rootView) {
        this.rootView = rootView;
        nicknameInput = rootView.findViewById(R.id.nickname_input);
        noticeCount = rootView.findViewById(R.id.notice_count);
        noticeTitle = rootView.findViewById(R.id.notice_title);
    }

    public static ActivityGroupNickBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_group_nick, null, false));
    }

    public static ActivityGroupNickBinding bind(View rootView) {
        return new ActivityGroupNickBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
