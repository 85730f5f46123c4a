/*
 * Shows a group's name and avatar, lets the user replace the avatar by picking and uploading an
 * image, and opens GroupNickActivity to rename the group. Values from the launch intent are shown
 * first, then replaced by what getGroupInfo returns. An avatar change runs in two stages:
 * UploadManager uploads the file and reports to uploadListener, which then calls updateGroupAvatar
 * with the returned URL and reloads the group. The changed flag records any successful edit, and
 * finish turns it into RESULT_OK for the caller.
 */
package com.lorbedor.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorbedor.base.activity.BaseActivity;
import com.lorbedor.base.oss.SimpleUploadListener;
import com.lorbedor.base.oss.UploadListener;
import com.lorbedor.base.oss.UploadManager;
import com.lorbedor.base.oss.core.UploadResult;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.databinding.ActivityGroupInfoBinding;
import com.lorbedor.imsdk.db.greendao.GroupEntity;

import java.io.File;
import java.util.List;

import unnamed.ChatRepository;
import unnamed.ErrorMessages;
import unnamed.GroupInfoCallback;
import unnamed.ImageLoader;
import unnamed.ImagePicker;
import unnamed.NoticeDeleteCallback;
import unnamed.ToastUtil;

public class GroupInfoActivity extends BaseActivity<ActivityGroupInfoBinding> {
    public String chatId;
    public String groupName;
    public String groupAvatar;
    /**
     * Set after a successful rename result or avatar update; read only in finish to decide whether
     * the caller gets RESULT_OK.
     */
    public boolean changed;
    /**
     * Holds the last non-null entity returned by getGroupInfo.
     */
    public GroupEntity groupEntity;

    @Override
    public void onEvent() {
        click(mIvLeftBack, this::onBackClick);
        click(mBinding.groupInfoAvatarLayout, this::onAvatarClick);
        click(mBinding.groupInfoNameLayout, this::onGroupNameClick);
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.group_info));
        // Any of these extras may be null; the empty checks below then leave whatever the views
        // already show.
        chatId = getIntent().getStringExtra("chatId");
        groupName = getIntent().getStringExtra("groupName");
        groupAvatar = getIntent().getStringExtra("groupAvatar");
        if (!TextUtils.isEmpty(groupName)) {
            mBinding.groupName.setText(groupName);
        }

        if (!TextUtils.isEmpty(groupAvatar)) {
            ImageLoader.getInstance().load(groupAvatar).
                    circleCrop(true).placeholder(R.mipmap.default_avatar).
                    into(mBinding.groupInfoAvatar);
        }
        // The server lookup runs after the intent values are shown, so those values are displayed
        // until the callback replaces them.
        loadGroupInfo();
        // Registered here and removed in onDestroy; upload results reach this activity only
        // through this listener, so it must be in place before uploadAvatar runs.
        UploadManager.getInstance().registerListener(uploadListener);
    }

    /**
     * An empty name or avatar from the server keeps the value already shown instead of clearing
     * it. The loading dialog opened here is closed in the single-argument onSuccess or in onFail.
     */
    public final void loadGroupInfo() {
        showLoadingDialog("");
        ChatRepository.getInstance().getGroupInfo(chatId, new GroupInfoCallback() {
            @Override
            public void onSuccess(GroupEntity data, int total) {
                // The paged variant ignores the total and reuses the single-entity handler, so
                // both paths close the dialog and update the views the same way.
                onSuccess(data);
            }

            @Override
            public void onFail(int code, String message) {
                hideDialog();
                ToastUtil.show(ErrorMessages.getInstance().getMessage(code, message));
            }

            @Override
            public void onSuccess(GroupEntity data) {
                hideDialog();
                if (data != null) {
                    groupEntity = data;
                    if (!TextUtils.isEmpty(data.getGroupName())) {
                        groupName = data.getGroupName();
                        mBinding.groupName.setText(data.getGroupName());
                    }
                    if (!TextUtils.isEmpty(data.getGroupAvatar())) {
                        groupAvatar = data.getGroupAvatar();
                        ImageLoader.getInstance().load(data.getGroupAvatar()).
                                circleCrop(true).placeholder(R.mipmap.default_avatar).
                                into(mBinding.groupInfoAvatar);
                    }
                }
            }
        });
    }


    /**
     * Starts for result with request code 102; the caller gets RESULT_OK only if finish sees
     * changed set.
     */
    public static void start(Activity activity, String chatId, String groupName, String groupAvatar) {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupAvatar", groupAvatar);
        activity.startActivityForResult(intent, 102);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onAvatarClick(View v) {
        ImagePicker.pickImage(this, new ImagePicker.OnPickListener() {
            @Override
            public void onSuccessOne(File file) {
                uploadAvatar(file);
            }

            @Override
            public void onSuccessMore(List<File> files) {
                // When several files come back, only the first is uploaded; a null or empty list
                // is ignored.
                if (files != null && !files.isEmpty()) {
                    uploadAvatar(files.get(0));
                }
            }

            @Override
            public void onCancelSelect() {

            }
        });
    }

    private void onGroupNameClick(View v) {
        // Passing true puts GroupNickActivity in group-rename mode; its result comes back through
        // onActivityResult under request code 102.
        GroupNickActivity.start(this, chatId, groupName, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // changed is set even when no data comes back, so the caller still hears of the rename; an
        // empty content extra keeps the current name on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            changed = true;
            if (data != null) {
                String nick = data.getStringExtra("content");
                if (!TextUtils.isEmpty(nick)) {
                    groupName = nick;
                    mBinding.groupName.setText(nick);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Without changed no result is set, so the caller receives the platform default,
        // RESULT_CANCELED.
        if (changed) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * Opens a loading dialog that stays up until uploadListener reports success or failure; the
     * file path is the upload source and the file name is passed along with it.
     */
    public final void uploadAvatar(File avatarFile) {
        showLoadingDialog("");
        UploadManager.getInstance().upload(avatarFile.getPath(),
                1, avatarFile.getName());
    }

    public UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onSuccess(String id, UploadResult result) {
            // A null result is handled like a failed upload.
            if (result == null) {
                hideDialog();
                ToastUtil.show(getString(R.string.business_code_99999));
            } else {
                // The dialog stays open across this second request and is closed in either of its
                // callbacks.
                ChatRepository.getInstance().updateGroupAvatar(chatId, result.getUrl(), new NoticeDeleteCallback() {
                    @Override
                    public void onSuccess() {
                        hideDialog();
                        // The uploaded URL is shown at once, before the reload below confirms it.
                        ImageLoader.getInstance().load(result.getUrl()).
                                circleCrop(true).placeholder(R.mipmap.default_avatar).
                                into(mBinding.groupInfoAvatar);
                        changed = true;
                        // Reloading opens a new loading dialog and refreshes groupName and
                        // groupAvatar from the server.
                        loadGroupInfo();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideDialog();
                        ToastUtil.show(ErrorMessages.getInstance().getMessage(code, message));
                    }
                });
            }
        }

        @Override
        public void onFail(String id, Exception exception) {
            hideDialog();
            ToastUtil.show(getString(R.string.business_code_99999));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops upload results from reaching this activity after it is
        // destroyed.
        UploadManager.getInstance().unregisterListener(uploadListener);
    }
}
