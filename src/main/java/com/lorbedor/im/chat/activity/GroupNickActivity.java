/*
 * Edits one text value for a group chat: by default the user's own nickname in the group, or the
 * group's name when started with isChangeGroupName true. The starting text comes from the content
 * extra, a counter shows the current length against 30, and a text watcher controls the save
 * button and, in nickname mode, strips single quotes. Saving calls updateGroupName or
 * updateGroupNick. On success the saved text goes back under content with RESULT_OK, which
 * GroupInfoActivity reads.
 */
package com.lorbedor.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorbedor.base.activity.BaseActivity;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.databinding.ActivityGroupNickBinding;

import unnamed.ChatRepository;
import unnamed.ErrorMessages;
import unnamed.NoticeDeleteCallback;
import unnamed.ToastUtil;

public class GroupNickActivity extends BaseActivity<ActivityGroupNickBinding> {
    public String chatId;
    /**
     * Original text from the intent; in rename mode the save button stays hidden while the input
     * still equals it.
     */
    public String content;
    /**
     * Selects rename mode or nickname mode, which sets the title, the save button's visibility,
     * whether quotes are stripped, and which repository call saves.
     */
    public boolean changeGroupName = false;

    @Override
    public void onEvent() {
        click(mIvLeftBack, this::onBackClick);
        click(mTvRightSubTitle, this::onSaveClick);
        // Seeds the input and counter from content; for example, Team shows a count of 4 out of
        // 30, and null or empty shows 0.
        if(!TextUtils.isEmpty(content) && content.length() > 0) {
            mBinding.nicknameInput.setText(content);
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count,
                    content.length() + "", "30"));
        } else {
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count,
                    "0", "30"));
        }

        mBinding.nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String input = charSequence.toString();
                int len = input.length();
                // In rename mode with content Team, typing Team1 shows save, while going back to
                // Team or clearing the field hides it again; quotes are not stripped in this mode.
                if(changeGroupName) {
                    if(len > 0 && !TextUtils.equals(content, input)) {
                        mTvRightSubTitle.setVisibility(View.VISIBLE);
                    } else {
                        mTvRightSubTitle.setVisibility(View.GONE);
                    }
                } else {
                    // Single quotes are not allowed in a nickname; strip them from the input
                    String inserted = charSequence.subSequence(start, start + count).toString();
                    // Only the range just inserted (start to start+count) is checked, so only
                    // typed or pasted text triggers stripping. The setText below runs this
                    // callback again on text without quotes, which ends the recursion and sets
                    // the counter. The cursor is then moved to the end.
                    if (!TextUtils.isEmpty(inserted) && inserted.contains("'")) {
                        String str = charSequence.toString().replaceAll("'", "");
                        mBinding.nicknameInput.setText(str);
                        mBinding.nicknameInput.setSelection(mBinding.nicknameInput.getText().length());
                        return;
                    }
                }
                // Runs for every change except a quote strip, which returns early and leaves the
                // repeated callback to update the count.
                mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count,
                        len + "", "30"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        content = getIntent().getStringExtra("content");
        // Falls back to nickname mode when the extra is missing.
        changeGroupName = getIntent().getBooleanExtra("isChangeGroupName", false);

        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);

        mTvRightSubTitle.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff_ffffff));
        setRightTvText(getString(R.string.menu_save));
        setRightTvTextSize(14);
        mTvRightSubTitle.setEnabled(true);
        // In nickname mode the save button is visible from the start, before any edit; rename mode
        // hides it until the watcher shows it.
        if(changeGroupName) {
            setTitle(getString(R.string.group_change_name));
            mBinding.noticeTitle.setText(getString(R.string.group_name_tips));
            mTvRightSubTitle.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.group_nick_title));
        }

    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Starts for result with request code 102, the code GroupInfoActivity checks when it reads the
     * new name.
     */
    public static void start(Activity activity, String chatId, String content, boolean groupNameChange) {
        Intent intent = new Intent(activity, GroupNickActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("content", content);
        intent.putExtra("isChangeGroupName", groupNameChange);
        activity.startActivityForResult(intent, 102);
    }

    private void onSaveClick(View v) {
        String nickname = mBinding.nicknameInput.getText().toString();
        if (TextUtils.isEmpty(nickname)) {
            // Empty input falls back to the current user's own nickname
            nickname = ChatRepository.getInstance().getCurrentUser().getNickname();
        }
        // If both the input and the user's own nickname are empty, saveNickname does nothing and
        // no dialog appears.
        saveNickname(nickname);
    }

    public final void saveNickname(final String nick) {
        if (!TextUtils.isEmpty(nick)) {
            showLoadingDialog("");
            // Both branches share the same success and failure handling; only the repository call
            // differs.
            if(changeGroupName) {
                ChatRepository.getInstance().updateGroupName(chatId, nick, new NoticeDeleteCallback() {
                    @Override
                    public void onSuccess() {
                        hideDialog();
                        ToastUtil.show(getResources().getString(R.string.save_success));
                        Intent intent = new Intent();
                        // The saved text goes back under content, the same key this activity reads
                        // when it starts.
                        intent.putExtra("content", nick);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideDialog();
                        ToastUtil.show(ErrorMessages.getInstance().getMessage(code, message));
                    }
                });
            } else {
                ChatRepository.getInstance().updateGroupNick(chatId, nick, new NoticeDeleteCallback() {
                    @Override
                    public void onSuccess() {
                        hideDialog();
                        ToastUtil.show(getResources().getString(R.string.save_success));
                        Intent intent = new Intent();
                        intent.putExtra("content", nick);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideDialog();
                        ToastUtil.show(ErrorMessages.getInstance().getMessage(code, message));
                    }
                });
            }
        }
    }

}
