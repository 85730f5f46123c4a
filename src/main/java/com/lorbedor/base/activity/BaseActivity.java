/*
 * Base for screens that build their view binding by reflection and share a header made of a back
 * icon, a title and a right-hand text. onCreate inflates VB, sets its root as the content view,
 * and looks up the header views. It then calls initView and onEvent in that order, so subclasses
 * can use mBinding and the header fields in both. One loading dialog is created lazily and reused,
 * and onDestroy hides it.
 */
package com.lorbedor.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.lorbedor.im.chat.R;

import java.lang.reflect.ParameterizedType;

/**
 * A screen with its view binding VB and the shared header: initView() runs, then onEvent().
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    public VB mBinding;
    public ImageView mIvLeftBack;
    public TextView mTvTitle;
    public TextView mTvRightSubTitle;
    /**
     * Null until the first showLoadingDialog call, and reused after that.
     */
    public Dialog mLoadingDialog;

    public abstract void initView();

    public abstract void onEvent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = inflateBinding();
        setContentView(mBinding.getRoot());
        // findViewById returns null when the layout has no such id. click and setTitle accept a
        // null header view, but showRightTv and the other right-text helpers need header_right_tv
        // to exist.
        mIvLeftBack = findViewById(R.id.header_left_back_iv);
        mTvTitle = findViewById(R.id.header_title_tv);
        mTvRightSubTitle = findViewById(R.id.header_right_tv);
        initView();
        onEvent();
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        // Reads VB from the direct superclass's first type argument, so a subclass must extend
        // BaseActivity with a concrete binding class. For example, GroupNoticeActivity yields
        // BaseActivity<ActivityGroupNoticeBinding>, and argument 0 is ActivityGroupNoticeBinding.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // inflate is static, hence the null target. Any reflection failure becomes an
            // unchecked IllegalStateException, which stops onCreate.
            return (VB) type.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTvTitle is null before onCreate looks it up, or when the layout has no header title.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    public void click(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this);
            mLoadingDialog.setContentView(new ProgressBar(this));
            mLoadingDialog.setCancelable(false);
        }
        // The title is set on every call, so a reused dialog shows the latest message.
        mLoadingDialog.setTitle(message);
        mLoadingDialog.show();
    }

    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showRightTv(boolean show) {
        mTvRightSubTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightTvText(String text) {
        mTvRightSubTitle.setText(text);
    }

    public void setRightTvTextSize(int sp) {
        mTvRightSubTitle.setTextSize(sp);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        hideDialog();
        super.onDestroy();
    }
}
