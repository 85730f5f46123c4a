/*
 * Base for fragments that inflate a layout by resource id and then bind VB to it by reflection.
 * onCreateView inflates getLayoutId() without attaching it, fills binding through VB's static
 * bind(View), and returns the view. onViewCreated then runs initView and initListener, so both can
 * use binding.
 */
package com.lorbedor.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;

/**
 * A fragment that inflates getLayoutId() and binds it as VB; initView() then initListener() run
 * once the view exists.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    public VB binding;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initListener();

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // VB comes from the direct superclass's first type argument. getLayoutId must return the
        // layout that this binding class expects, or its field lookups find nothing.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            binding = (VB) type.getMethod("bind", View.class).invoke(null, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    public void setClickListener(View view, View.OnClickListener listener) {
        // Unlike BaseActivity.click, there is no null check here, so a null view throws.
        view.setOnClickListener(listener);
    }

    public String getResString(int resId) {
        return getString(resId);
    }
}
