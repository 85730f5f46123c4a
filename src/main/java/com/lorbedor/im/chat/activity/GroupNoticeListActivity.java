/*
 * Pages through a group's notices from the server and routes each row's edit, delete and open
 * actions. initView reads the chat id and role, binds the header, builds the adapter, then loads
 * page 1. Pull-to-refresh resets pageNumber to 1 and load-more increments it before calling
 * loadNotices, whose response either replaces or appends rows. Each row action first re-fetches
 * that notice through runWithNotice and runs only if that fetch succeeds. The "updateGroupNotice"
 * event, posted by deletes here and in GroupNoticeDetailActivity, triggers a refresh of the list
 * layout.
 */
package com.lorbedor.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbedor.base.activity.BaseActivity;
import com.lorbedor.base.http.HttpData;
import com.lorbedor.base.view.custom.xdivider.builder.XLinearBuilder;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.adapter.GroupNoticeListAdapter;
import com.lorbedor.im.chat.api.GroupNoticeListApi;
import com.lorbedor.im.chat.databinding.ActivityGroupNoticeListBinding;
import com.lorbedor.imsdk.db.greendao.GroupEntity;

import java.util.function.Function;

import unnamed.AccountManager;
import unnamed.ChatRepository;
import unnamed.ErrorMessages;
import unnamed.EventBusHub;
import unnamed.GsonHolder;
import unnamed.HttpCallback;
import unnamed.HttpCallbackTag;
import unnamed.HttpRequestHelper;
import unnamed.LayoutDirectionUtil;
import unnamed.NoticeDeleteCallback;
import unnamed.NoticeFetchCallback;
import unnamed.RefreshLayout;
import unnamed.RefreshListener;
import unnamed.ToastUtil;

public class GroupNoticeListActivity extends BaseActivity<ActivityGroupNoticeListBinding> {

    public boolean rtl;

    public static void start(Context context, String chatId, int groupRole) {
        Intent intent = new Intent(context, GroupNoticeListActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }

    public String chatId;
    public int groupRole;
    public boolean canPublish;
    /**
     * 1-based page index shared by the refresh listener and loadNotices; it decides whether a
     * response replaces the rows or is appended to them.
     */
    public int pageNumber = 1;
    /**
     * Rows per request; loadNotices also uses it with pageNumber to decide when no pages remain.
     */
    public int pageSize = 25;
    public ImageView backButton;
    public TextView titleView;
    public TextView rightButton;
    public View emptyView;
    public GroupNoticeListAdapter adapter;

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        // Role 0, the default when the extra is missing, hides the publish button. canPublish is
        // also handed to the adapter.
        canPublish = groupRole != 0;
        bindHeader();
        initAdapter();
        loadNotices();
    }

    @Override
    public void onEvent() {
        // backButton and rightButton are assigned only in bindHeader, so initView must have run
        // before these clicks are wired.
        click(backButton, this::onBackClick);
        click(rightButton, this::onPublishClick);
        mBinding.srl.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadNotices();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, so loadNotices takes the append branch
                // for this response.
                pageNumber++;
                loadNotices();
            }
        });
        // Fires for deletes made here and on the detail screen, and each value asks the list
        // layout to refresh.
        EventBusHub.getInstance().getEvent("updateGroupNotice", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                mBinding.srl.autoRefresh();
            }
        });
    }

    public final void bindHeader() {
        backButton = mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        titleView = mBinding.getRoot().findViewById(R.id.header_title_tv);
        rightButton = mBinding.getRoot().findViewById(R.id.header_right_tv);
        titleView.setText(this.getString(R.string.group_notice));
        rightButton.setVisibility(canPublish ? View.VISIBLE : View.GONE);
        rightButton.setText(R.string.chat_new_group_send);
        rightButton.setEnabled(true);
        // rtl must be set here, before initAdapter passes it to the adapter constructor.
        rtl = LayoutDirectionUtil.isRtl(this);
    }

    public final void initAdapter() {
        adapter = new GroupNoticeListAdapter(rtl, canPublish);
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new XLinearBuilder(this)
                .setSpacing(10.0F)
                .setColor(Color.TRANSPARENT)
                .build());
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));

        // Inflated with no parent because the adapter shows it in place of the list when there are
        // no rows.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_chat_hist_no_data, null);
        TextView noDataTv = emptyView.findViewById(R.id.no_data_tv);
        noDataTv.setText(StringUtils.getString(R.string.chat_group_notice_list_empty_layout));
        adapter.setEmptyView(emptyView);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getItemOrNull gives null for a position outside the current data, so such a click is
        // dropped.
        GroupEntity.GroupNoticeDTO item = this.adapter.getItemOrNull(position);
        if (item == null) {
            return;
        }
        if (view.getId() == R.id.bt_modify) {
            // Edit opens with the freshly fetched copy, while delete and open below use the row
            // item and ignore the fetched one.
            runWithNotice(item, fetched -> openEditorCallback(fetched));
        } else if (view.getId() == R.id.bt_delete) {
            runWithNotice(item, fetched -> deleteCallback(item, fetched));
        } else if (view.getId() == R.id.area) {
            runWithNotice(item, fetched -> openDetailCallback(item, fetched));
        }
    }

    private Void openEditorCallback(GroupEntity.GroupNoticeDTO fetched) {
        openEditor(fetched);
        return null;
    }

    private Void deleteCallback(GroupEntity.GroupNoticeDTO item, GroupEntity.GroupNoticeDTO notice) {
        deleteNotice(item);
        return null;
    }

    private Void openDetailCallback(GroupEntity.GroupNoticeDTO item, GroupEntity.GroupNoticeDTO notice) {
        openDetail(item);
        return null;
    }

    /**
     * Deletes by the row's id. The list is not changed locally; it is reloaded through the event
     * posted on success.
     */
    public final void deleteNotice(GroupEntity.GroupNoticeDTO item) {
        if (item == null) {
            return;
        }
        showLoadingDialog("");
        ChatRepository.getInstance().deleteNotice(chatId, item.getNoticeId(), new NoticeDeleteCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
                ToastUtil.show(getString(R.string.publish_delete_success));
                EventBusHub.getInstance().getEvent("updateGroupNotice").setValue(true);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                ToastUtil.show(ErrorMessages.getInstance().getMessage(errorCode, errorMsg));
            }
        });
    }

    public final void openEditor(GroupEntity.GroupNoticeDTO item) {
        if (item == null) {
            // The publish button passes null, which opens the editor with empty JSON and an empty
            // id.
            GroupNoticeActivity.startEditor(this, chatId, groupRole, "", "");
        } else {
            String currentId = item.getNoticeId();
            String noticeJson = GsonHolder.getGson().toJson(item);
            GroupNoticeActivity.startEditor(this, chatId, groupRole, noticeJson, currentId);
        }
    }

    public final void openDetail(GroupEntity.GroupNoticeDTO item) {
        if (item == null) {
            return;
        }
        GroupNoticeDetailActivity.start(this, chatId, item.getNoticeId(), groupRole);
    }

    public final void loadNotices() {
        // Each call requests the current pageNumber for this group, with the uid of the signed-in
        // account.
        HttpRequestHelper.request(this, new GroupNoticeListApi()
                        .setGroupId(chatId)
                        .setUserUid(AccountManager.getInstance().getUserInfo().getUserUid())
                        .setPageNumber(pageNumber)
                        .setPageSize(pageSize),
                new HttpCallback<HttpData<GroupNoticeListApi.Result>>(new HttpCallbackTag<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupNoticeListApi.Result> result) {
                        if (result.getData() != null) {
                            // Page 1 replaces all rows, so a refresh drops earlier pages. Later
                            // pages append, and the item decorations are recomputed for the added
                            // rows.
                            if (pageNumber == 1) {
                                adapter.setList(result.getData().getRows());
                            } else {
                                adapter.addData(result.getData().getRows());
                                mBinding.rv.invalidateItemDecorations();
                            }
                            mBinding.srl.finishRefresh();
                            // With pageSize 25 and total 40, page 2 gives 50 > 40, so load-more is
                            // switched off. On page 1, 25 > 40 is false and load-more stays on.
                            if (pageNumber * pageSize > result.getData().getTotal()) {
                                mBinding.srl.finishLoadMoreWithNoMoreData();
                            } else {
                                mBinding.srl.finishLoadMore();
                            }
                        } else {
                            // A response without data still ends both the refresh and load-more
                            // states, and the rows stay as they were.
                            mBinding.srl.finishRefresh();
                            mBinding.srl.finishLoadMore();
                        }
                    }
                });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onPublishClick(View v) {
        openEditor(null);
    }

    /**
     * Shows a loading dialog, fetches the latest copy of the item by id, and only on success hands
     * it to action. The Void that action returns is ignored.
     */
    public final void runWithNotice(GroupEntity.GroupNoticeDTO item, Function<GroupEntity.GroupNoticeDTO, Void> action) {
        showLoadingDialog("");
        ChatRepository.getInstance().getNotice(chatId, item.getNoticeId(), new NoticeFetchCallback() {
            @Override
            public void onSuccess(GroupEntity.GroupNoticeDTO data) {
                hideDialog();
                action.apply(data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                // Error code 41034 gets its own tip string and a list refresh; every other code is
                // shown through ErrorMessages.
                if (41034 == errorCode) {
                    ToastUtil.show(R.string.chat_group_notice_tips_delete);
                    mBinding.srl.autoRefresh();
                } else {
                    ToastUtil.show(ErrorMessages.getInstance().getMessage(errorCode, errorMsg));
                }
            }
        });
    }
}
