/*
 * View binding for the contact detail layout. inflate builds the layout with no parent and hands
 * it to bind. bind looks up the avatar and nickname views once and keeps them in final fields.
 * BaseActivity calls inflate by reflection.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

public final class ActivityContactDetailBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivAvatar;
    public final TextView tvNickname;

    private ActivityContactDetailBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout lacks the id, so a missing view only shows up
        // when a caller uses the field.
        ivAvatar = rootView.findViewById(R.id.iv_avatar);
        tvNickname = rootView.findViewById(R.id.tv_nickname);
    }

    public static ActivityContactDetailBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's own layout attributes are not applied until it is added
        // to a window or container.
        return bind(inflater.inflate(R.layout.activity_contact_detail, null, false));
    }

    public static ActivityContactDetailBinding bind(View rootView) {
        return new ActivityContactDetailBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
