/*
 * Fetches user/info once in initView and fills the screen title, the nickname text and a round
 * avatar from the same reply; the back arrow finishes the screen.
 */
package com.lorbedor.imsdk.contact.activity;

import com.lorbedor.base.activity.BaseActivity;
import com.lorbedor.base.http.HttpData;
import com.lorbedor.im.chat.databinding.ActivityContactDetailBinding;
import com.lorbedor.imsdk.contact.R;

import unnamed.HttpCallback;
import unnamed.HttpCallbackTag;
import unnamed.HttpRequestHelper;
import unnamed.ImageLoader;
import unnamed.RequestApi;

/**
 * A user's profile: the nickname and avatar of extra "userId", from the server.
 */
public class ContactDetailActivity extends BaseActivity<ActivityContactDetailBinding> {
    public String userId;

    @Override
    public void initView() {
        // Null if the extra is missing, and it is then sent as is in the request.
        userId = getIntent().getStringExtra("userId");
        HttpRequestHelper.request(this, new UserInfoApi(userId), new HttpCallback<HttpData<User>>(new HttpCallbackTag<>()) {
            @Override
            public void onSucceed(HttpData<User> result) {
                setTitle(result.getData().nickname);
                mBinding.tvNickname.setText(result.getData().nickname);
                // The default avatar shows while the image loads and again if loading fails.
                ImageLoader.getInstance().load(result.getData().avatar).placeholder(R.mipmap.default_avatar)
                        .error(R.mipmap.default_avatar).circleCrop(true).into(mBinding.ivAvatar);
            }
        });
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, v -> finish());
    }

    static class UserInfoApi implements RequestApi {
        final String userId;

        UserInfoApi(String userId) {
            this.userId = userId;
        }

        @Override
        public String getApi() {
            return "user/info";
        }
    }

    static class User {
        String nickname;
        String avatar;
    }
}
