/*
 * Binds the notice detail layout: the modify and delete buttons, the tvTop, tvName, tvContent and
 * tvTime texts, and an avatar image. All seven views are found once in the constructor, so callers
 * read the public fields directly. inflate builds the layout unattached, and bind wraps an
 * existing root.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

public final class ActivityGroupNoticeDetailBinding implements ViewBinding {
    private final View rootView;
    /**
     * Typed as Button, so callers can set text, enabled state and listeners without casts.
     */
    public final Button btModify;
    public final Button btDelete;
    public final TextView tvTop;
    public final TextView tvName;
    public final TextView tvContent;
    public final TextView tvTime;
    public final ImageView ivAvatar;

    private ActivityGroupNoticeDetailBinding(View rootView) {
        this.rootView = rootView;
        btModify = rootView.findViewById(R.id.bt_modify);
        btDelete = rootView.findViewById(R.id.bt_delete);
        tvTop = rootView.findViewById(R.id.tv_top);
        tvName = rootView.findViewById(R.id.tv_name);
        tvContent = rootView.findViewById(R.id.tv_content);
        tvTime = rootView.findViewById(R.id.tv_time);
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
    }

    public static ActivityGroupNoticeDetailBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_group_notice_detail, null, false));
    }

    public static ActivityGroupNoticeDetailBinding bind(View rootView) {
        return new ActivityGroupNoticeDetailBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
