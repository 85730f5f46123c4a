/*
 * Binds the group info layout: the avatar and name rows, plus the views that show the name text
 * and the avatar image. bind resolves all four once. inflate builds the layout unattached, and
 * BaseActivity reaches it by reflection.
 */
package com.lorbedor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

public final class ActivityGroupInfoBinding implements ViewBinding {
    private final View rootView;
    /**
     * The rows are plain Views, suited to click listeners; the TextView and ImageView below hold
     * the content.
     */
    public final View groupInfoAvatarLayout;
    public final View groupInfoNameLayout;
    public final TextView groupName;
    public final ImageView groupInfoAvatar;

    private ActivityGroupInfoBinding(View rootView) {
        this.rootView = rootView;
        groupInfoAvatarLayout = rootView.findViewById(R.id.group_info_avatar_layout);
        groupInfoNameLayout = rootView.findViewById(R.id.group_info_name_layout);
        groupName = rootView.findViewById(R.id.group_name);
        groupInfoAvatar = rootView.findViewById(R.id.group_info_avatar);
    }

    public static ActivityGroupInfoBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_group_info, null, false));
    }

    public static ActivityGroupInfoBinding bind(View rootView) {
        return new ActivityGroupInfoBinding(rootView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
