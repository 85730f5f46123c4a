/*
 * One recycler view serves both pages, and the argument type picks which adapter, layout manager
 * and request initView sets up; each page fetches its data once through StickerApi. On the package
 * page a press on a row's add button runs addPackage, which moves the item from state 0 to 1 and
 * then to 2, or back to 0, and redraws only that row. initListener wires the click handler only if
 * initView has already created the package adapter.
 */
package com.lorbedor.im.chat.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorbedor.base.fragment.BaseFragment;
import com.lorbedor.base.http.HttpData;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.adapter.FrgStickersMallFeaturedRvAdapter;
import com.lorbedor.im.chat.adapter.FrgStickersMallPackageRvAdapter;
import com.lorbedor.im.chat.bean.StickersBean;
import com.lorbedor.im.chat.bean.StickersPackageBean;
import com.lorbedor.im.chat.databinding.FragmentStickersMallBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.HttpCallback;
import unnamed.HttpCallbackTag;
import unnamed.HttpRequestHelper;
import unnamed.RequestApi;

/**
 * A page of the stickers mall: type 0 the featured stickers in a grid, type 1 the sticker
 * packages, each added for the signed-in user with its add button.
 */
public class StickersMallFragment extends BaseFragment<FragmentStickersMallBinding> {
    /**
     * Read from the arguments in initView; 0 selects the featured page and every other value the
     * package page.
     */
    public int type;
    public String chatId;
    /**
     * Only one of the two adapters is created for a given type; the other stays null.
     */
    public FrgStickersMallFeaturedRvAdapter featuredAdapter;
    public FrgStickersMallPackageRvAdapter packageAdapter;

    /**
     * Puts type and chatId in the arguments under the keys initView reads, so both survive the
     * system recreating the fragment.
     */
    public static StickersMallFragment newInstance(int type, String chatId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("chatId", chatId);
        StickersMallFragment fragment = new StickersMallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stickers_mall;
    }

    @Override
    public void initView() {
        // getArguments() is taken as non-null here, which holds when the fragment comes from
        // newInstance.
        type = getArguments().getInt("type");
        chatId = getArguments().getString("chatId");
        if (type == 0) {
            featuredAdapter = new FrgStickersMallFeaturedRvAdapter();
            // Four stickers per row.
            binding.rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            binding.rv.setAdapter(featuredAdapter);
            HttpRequestHelper.request(this, new StickerApi("sticker/featured"),
                    new HttpCallback<HttpData<List<StickersBean>>>(new HttpCallbackTag<>()) {
                        @Override
                        public void onSucceed(HttpData<List<StickersBean>> result) {
                            featuredAdapter.setList(result.getData());
                        }
                    });
        } else {
            packageAdapter = new FrgStickersMallPackageRvAdapter();
            // Registers bt_add for child clicks; without it the listener set in initListener would
            // never fire.
            packageAdapter.addChildClickViewIds(R.id.bt_add);
            binding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.rv.setAdapter(packageAdapter);
            HttpRequestHelper.request(this, new StickerApi("sticker/packages"),
                    new HttpCallback<HttpData<List<StickersPackageBean>>>(new HttpCallbackTag<>()) {
                        @Override
                        public void onSucceed(HttpData<List<StickersPackageBean>> result) {
                            // Wraps each package so its row can carry a state: 2 when the server
                            // reports the package as added, otherwise 0. State 1 is used only
                            // while an add request is pending.
                            List<FrgStickersMallPackageRvAdapter.StickerPackageItem> items = new ArrayList<>();
                            for (StickersPackageBean bean : result.getData()) {
                                FrgStickersMallPackageRvAdapter.StickerPackageItem item = new FrgStickersMallPackageRvAdapter.StickerPackageItem(bean);
                                item.setState(bean.isAdded() ? 2 : 0);
                                items.add(item);
                            }
                            packageAdapter.setList(items);
                        }
                    });
        }
    }

    @Override
    public void initListener() {
        // Null on the featured page (type 0), so no click handler is set there.
        if (packageAdapter != null) {
            packageAdapter.setOnItemChildClickListener((adapter, view, position) -> addPackage(packageAdapter.getItem(position)));
        }
    }

    public final void addPackage(FrgStickersMallPackageRvAdapter.StickerPackageItem item) {
        // Shows the pending state before the request goes out, so the row reacts at once; success
        // moves it to 2 and failure back to 0.
        setState(item, 1);
        StickerApi api = new StickerApi("sticker/package/add");
        // The only request that sets packageId; the two list requests leave it null.
        api.packageId = item.getStickersPackage().getId();
        HttpRequestHelper.request(this, api, new HttpCallback<HttpData<Object>>(new HttpCallbackTag<>()) {
            @Override
            public void onSucceed(HttpData<Object> result) {
                setState(item, 2);
            }

            @Override
            public void onFail(Exception e) {
                setState(item, 0);
                // Runs the base failure handling after the row is restored.
                super.onFail(e);
            }
        });
    }

    private void setState(FrgStickersMallPackageRvAdapter.StickerPackageItem item, int state) {
        item.setState(state);
        // Looks up the item's position when the answer arrives instead of keeping the clicked
        // index, so the row redrawn is the one holding this item.
        packageAdapter.notifyItemChanged(packageAdapter.getItemPosition(item));
    }

    static class StickerApi implements RequestApi {
        /**
         * transient, so field-based serializers such as Gson skip it; the path reaches the request
         * only through getApi.
         */
        final transient String path;
        /**
         * Read from the stored account each time a StickerApi is built; null when no user id is
         * stored.
         */
        final String userUid = AccountManager.getInstance().getUserInfo().getUserUid();
        String packageId;

        StickerApi(String path) {
            this.path = path;
        }

        @Override
        public String getApi() {
            return path;
        }
    }
}
