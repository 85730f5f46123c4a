/*
 * Shows a paged list of group join requests for the signed-in user and lets them approve or refuse
 * one row or a multi-selected set. On start it clears the unread count of the first conversation
 * with dialog type 5 and deletes that conversation's last message, then loads page one. Paging
 * state lives in pageNumber and pageSize, shared by loadApplyList, onListLoaded and the refresh
 * listener. Approving or refusing goes through showConfirmDialog, then submitVerify, whose reply
 * is parsed by VerifyResultDeserializer and applied to rows in updateVerifiedItems. Selection
 * state is kept in the adapter, and checkedAll mirrors it for the bulk checkbox.
 */
package com.lorbedor.im.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorbedor.base.fragment.BaseFragment;
import com.lorbedor.base.http.HttpData;
import com.lorbedor.base.http.HttpExceptionHandler;
import com.lorbedor.base.view.custom.CustomPopup;
import com.lorbedor.base.view.custom.RecycleViewDivider;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.adapter.GroupApplyAdapter;
import com.lorbedor.im.chat.api.GroupApplyListApi;
import com.lorbedor.im.chat.api.GroupApplyListByUserIdApi;
import com.lorbedor.im.chat.api.GroupApplyVerifyApi;
import com.lorbedor.im.chat.databinding.FragmentGroupAidAllBinding;
import com.lorbedor.imsdk.contact.db.ContactDaoManager;
import com.lorbedor.imsdk.contact.model.GroupEntity;
import com.lorbedor.imsdk.db.greendao.ConversationEntity;
import com.lorbedor.imsdk.netty.model.MsgBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.ChatRepository;
import unnamed.ConversationManager;
import unnamed.DialogBuilder;
import unnamed.HttpCallback;
import unnamed.HttpCallbackTag;
import unnamed.HttpRequestHelper;
import unnamed.ItemChildClickListener;
import unnamed.MessageManager;
import unnamed.NoticeDeleteCallback;
import unnamed.RefreshLayout;
import unnamed.RefreshListener;
import unnamed.ToastUtil;
import unnamed.AccountManager;

public class GroupApplyListFragment extends BaseFragment<FragmentGroupAidAllBinding> {
    public int pageSize = 15;
    /**
     * Number of the next page to request, starting at 1; onListLoaded advances it after each
     * loaded page and a pull-to-refresh resets it to 1.
     */
    public int pageNumber = 1;
    /**
     * Read once when the fragment is constructed and may be null; local lookups swap null for an
     * empty string, but the API requests get it unchanged.
     */
    public String userUid = AccountManager.getInstance().getUserInfo().getUserUid();
    public GroupApplyAdapter adapter;
    public String groupId;//查看某个群的申请列表
    public int applyType;  //0我收到的 1我发出的
    /**
     * Mirrors whether every row is selected; toggleCheckAll flips it and the adapter's selection
     * listener overwrites it, so the two stay in step.
     */
    public boolean checkedAll;
    /**
     * The first conversation with dialog type 5 found in initView, or null if none exists;
     * deleteLastNotice depends on it being set.
     */
    public ConversationEntity conversation = null;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_aid_all;
    }

    @Override
    public void initView() {
        // Arguments come from newInstance; a missing groupId stays null, which turns off the
        // adapter's per-group flag and sends no group filter to the list request.
        groupId = getArguments().getString("groupId");
        // Defaults to 1 when no type was passed, which hides the bulk approve and refuse bar
        // below.
        applyType = getArguments().getInt("type", 1);
        adapter = new GroupApplyAdapter(R.layout.item_group_aid, applyType, !TextUtils.isEmpty(groupId));
        binding.rv.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_chat, true));
        binding.rv.setAdapter(adapter);
        // Inflated with no parent because the adapter takes it over as its empty view.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chat_hist_no_data, null);
        TextView noDataTv = emptyView.findViewById(R.id.no_data_tv);
        // The no-data text is hidden, so an empty list shows the empty layout without that label.
        if (noDataTv != null) {
            noDataTv.setVisibility(View.GONE);
        }
        adapter.setEmptyView(emptyView);
        if (applyType == 1) {
            binding.bottomLl.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }

        // Stops at the first match, so if several conversations have type 5, only the earliest one
        // in the returned list is used.
        List<ConversationEntity> conversations = ConversationManager.getInstance().getConversationList(userUid == null ? "" : userUid);
        for (ConversationEntity c : conversations) {
            if (c.getDialogType() == 5) {
                conversation = c;
                break;
            }
        }
        MsgBean msg = null;
        if (conversation != null) {
            ChatRepository.getInstance().clearUnreadCount(conversation.getPeerUid());
            msg = MessageManager.getInstance().getLastMessage(conversation.getPeerUid());
        }
        // msg can only be non-null when such a conversation was found, and deleteLastNotice reads
        // its peer uid.
        if (msg != null) {
            deleteLastNotice(msg.getsMsgId());
        }

        // Loads page one, because pageNumber still holds its initial value of 1 here.
        loadApplyList();
    }

    /**
     * Needs conversation to be non-null; initView only calls it after the conversation was found
     * and its last message was read. Both callback outcomes are left empty, so the list does not
     * wait on the deletion.
     */
    public final void deleteLastNotice(String msgId) {
        ChatRepository.getInstance().deleteNotice(conversation.getPeerUid(), msgId, new NoticeDeleteCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(int code, String errorMsg) {

            }
        });
    }

    @Override
    public void initListener() {
        // Tapping the bulk checkbox area selects or clears every row through toggleCheckAll.
        setClickListener(binding.checkboxLl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheckAll();
            }
        });
        // The bulk buttons act on the adapter's current selection; verifySelected shows a toast
        // instead of a dialog when nothing is selected.
        setClickListener(binding.refuseBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySelected(false);
            }
        });
        setClickListener(binding.agreeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySelected(true);
            }
        });
        adapter.setOnItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                int id = view.getId();
                // Tapping the checkbox or anywhere on the row toggles that row's selection; the
                // adapter reports back through onAllSelectedChanged.
                if (id == R.id.checkBox || id == R.id.item_group_apply_root) {
                    adapter.toggleSelection(position);
                } else if (id == R.id.agree_btn) {
                    // A single-row action is wrapped in a one-item list so it goes through the
                    // same confirm-and-submit path as the bulk buttons.
                    List<GroupApplyListApi.Result.RecordsBean> lists = new ArrayList<>();
                    lists.add(adapter.getItem(position));
                    showConfirmDialog(true, lists);
                } else if (id == R.id.refuse_btn) {
                    List<GroupApplyListApi.Result.RecordsBean> lists = new ArrayList<>();
                    lists.add(adapter.getItem(position));
                    showConfirmDialog(false, lists);
                } else if (id == R.id.avatar) {
                    Intent intent = ActivityRouter.createIntent("com.lorbedor.imsdk.contact.activity.ContactDetailActivity");
                    // Opens the contact detail of the row's invited user id.
                    intent.putExtra("userId", adapter.getItem(position).getBeInviteUserId());
                    startActivity(intent);
                }
            }
        });
        binding.refreshLayout.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses the current pageNumber, which onListLoaded already advanced to
                // the next page.
                loadApplyList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadApplyList();
            }
        });
        adapter.setListener(new GroupApplyAdapter.SelectionListener() {

            @Override
            public void onAllSelectedChanged(boolean selected) {
                // Keeps checkedAll in line with the adapter, so the next bulk tap flips from the
                // real state even when rows were selected one by one.
                checkedAll = selected;
                if (selected) {
                    binding.checkBox.setBackgroundResource(R.drawable.ic_checkbox_checked);
                } else {
                    binding.checkBox.setBackgroundResource(R.drawable.ic_check_box_uncheck);
                }
            }
        });
    }

    public final void loadApplyList() {
        // The list filter is the user, a flag that is true when applyType is 1, the optional group
        // id, and the current page and page size.
        HttpRequestHelper.request(this,
                new GroupApplyListByUserIdApi().setUserUid(userUid).setBeStatus(applyType == 1).setGroupId(groupId).setPageNumber(pageNumber).setPageSize(pageSize),
                new HttpCallback<HttpData<GroupApplyListApi.Result>>(new HttpCallbackTag<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupApplyListApi.Result> result) {
                        // A missing data body is dropped here because onListLoaded reads the total
                        // from it; the refresh or load-more still ends.
                        if (result.getData() == null) {
                            finishRefresh();
                            return;
                        }
                        onListLoaded(result, true);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the error is handed to the shared handler and both the
                        // refresh and load-more indicators are stopped; pageNumber is left as it
                        // was, so a later load-more asks for the same page again.
                        HttpExceptionHandler.resolveException(e);
                        finishRefresh();
                    }
                });
    }

    /**
     * Page one replaces the adapter data and later pages append to it. The page number is then
     * either advanced or marked as the last page. Its only caller passes a result whose data is
     * non-null.
     */
    public final void onListLoaded(HttpData<GroupApplyListApi.Result> result, boolean showInfo) {
        if (pageNumber == 1) {
            if (result.getData() != null) {
                fillGroupNames(result, showInfo);
                adapter.setList(result.getData().getRecords());
                // An empty first page hides the bulk bar; a first page with rows shows it again,
                // except for sent requests.
                if (result.getData().getRecords() == null || result.getData().getRecords().isEmpty()) {
                    binding.bottomLl.setVisibility(View.GONE);
                    binding.divider.setVisibility(View.GONE);
                } else if (applyType != 1) {
                    binding.bottomLl.setVisibility(View.VISIBLE);
                    binding.divider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (result.getData() != null) {
                fillGroupNames(result, showInfo);
                adapter.addData(result.getData().getRecords());
            }
        }
        finishRefresh();
        // Worked example with pageSize 15 and a total of 40: after page 1, 15 < 40 so pageNumber
        // becomes 2; after page 2, 30 < 40 so it becomes 3; after page 3, 45 >= 40 and load-more
        // is switched off. A total of 0 stops after the first page.
        if ((pageNumber * pageSize) >= result.getData().getTotal()) {
            binding.refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            pageNumber += 1;
            binding.refreshLayout.finishLoadMore();
        }
    }

    /**
     * Replaces each record's group name with the name stored in the local contact database for
     * that group, and keeps the server's name when the group is not stored locally. Records are
     * changed in place before they reach the adapter.
     */
    public final void fillGroupNames(HttpData<GroupApplyListApi.Result> result, boolean showInfo) {
        if (showInfo && result.getData().getRecords() != null) {
            for (GroupApplyListApi.Result.RecordsBean item : result.getData().getRecords()) {
                GroupEntity group = ContactDaoManager.getInstance().getGroup(userUid == null ? "" : userUid, item.getGroupId());
                item.setGroupName(group == null ? item.getGroupName() : group.getGroupName());
            }
        }
    }

    /**
     * Ends both the refresh and load-more animations, so one call serves whichever gesture started
     * the request.
     */
    public final void finishRefresh() {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
    }

    /**
     * Factory that stores the group id and type under the keys that initView reads back.
     */
    public static GroupApplyListFragment newInstance(String groupUid, int type) {
        Bundle bundle = new Bundle();
        GroupApplyListFragment fragment = new GroupApplyListFragment();
        bundle.putInt("type", type);
        bundle.putString("groupId", groupUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void showConfirmDialog(boolean isAgree, List<GroupApplyListApi.Result.RecordsBean> lists) {
        // The popup text depends on isAgree, while the title is left empty.
        CustomPopup customPopup = new CustomPopup(getActivity(), "", getResources().getString(isAgree ? R.string.group_apply_agree_pop_content : R.string.group_apply_refuse_pop_content));
        new DialogBuilder.Builder(getActivity())
                .setCancelable(false)
                .setContent(customPopup)
                .show();
        // The confirm listener is attached after the dialog is shown; it maps each record to its
        // group id and request uuid and sends them all in one verify request.
        customPopup.setOnConfirmClickListener(new CustomPopup.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                List<GroupApplyVerifyApi.MemReq> items = new ArrayList<>();
                for (GroupApplyListApi.Result.RecordsBean bean : lists) {
                    items.add(new GroupApplyVerifyApi.MemReq(bean.getGroupId(), bean.getMemreqUuid()));
                }
                submitVerify(isAgree, items);
            }
        });
    }

    /**
     * Collects the adapter's selected rows; a null or empty selection only shows a toast and no
     * request is sent.
     */
    public final void verifySelected(boolean agree) {
        List<GroupApplyListApi.Result.RecordsBean> items = adapter.getSelectedItems();
        if (items == null || items.isEmpty()) {
            ToastUtil.show(R.string.multi_mode_no_data_select);
            return;
        }
        showConfirmDialog(agree, items);
    }


    /**
     * Flips the bulk state and applies it to every row at once, so a tap while all rows are
     * selected clears them all.
     */
    public final void toggleCheckAll() {
        checkedAll = !checkedAll;
        if (checkedAll) {
            binding.checkBox.setBackgroundResource(R.drawable.ic_checkbox_checked);
            adapter.selectAll();
        } else {
            binding.checkBox.setBackgroundResource(R.drawable.ic_check_box_uncheck);
            adapter.clearSelection();
        }
    }


    /**
     * Sends one verify request for every item, with isPass as the decision and the current user as
     * the verifier.
     */
    public final void submitVerify(boolean isPass, List<GroupApplyVerifyApi.MemReq> items) {
        HttpRequestHelper.request(this,
                new GroupApplyVerifyApi()
                        .setVerfiyStatus(isPass)
                        .setVerfiyUserId(userUid)
                        .setMemreqParams(items),
                new HttpCallback<HttpData<JsonElement>>(new HttpCallbackTag<>()) {
                    @Override
                    public void onSucceed(HttpData<JsonElement> result) {
                        // A reply with no data counts as a failure and shows a generic toast; no
                        // row is changed.
                        if (result.getData() == null) {
                            ToastUtil.show(getResString(R.string.common_operate_fail));
                            return;
                        }
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(GroupApplyVerifyApi.Result.class, new VerifyResultDeserializer());
                        Gson gson = gsonBuilder.create();
                        // The data is read as a JSON array and each element is parsed by
                        // VerifyResultDeserializer, so each result carries one request uuid, its
                        // boolean outcome and an optional status string.
                        List<GroupApplyVerifyApi.Result> results = gson.fromJson(result.getData(), new TypeToken<ArrayList<GroupApplyVerifyApi.Result>>() {
                        }.getType());
                        updateVerifiedItems(results);
                    }

                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.resolveException(e);
                    }
                });
    }

    /**
     * The verify result holds "beStatus" plus one entry keyed by the request's uuid with its boolean result.
     */
    public class VerifyResultDeserializer implements JsonDeserializer<GroupApplyVerifyApi.Result> {

        @Override
        public GroupApplyVerifyApi.Result deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Worked example: {"beStatus":"x","u1":true} gives status "x", uuid "u1" and result
            // true. If an object has more than one key besides beStatus, the last one read wins.
            JsonObject jsonObject = json.getAsJsonObject();
            GroupApplyVerifyApi.Result result = new GroupApplyVerifyApi.Result();
            if (jsonObject.get("beStatus") != null) {
                result.setBeStatus(jsonObject.get("beStatus").getAsString());
            }
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (!entry.getKey().equals("beStatus")) {
                    result.setMemreqUuid(entry.getKey());
                    result.setResult(entry.getValue().getAsBoolean());
                }
            }
            return result;
        }
    }

    /**
     * Matches the server results to the loaded rows by request uuid, updates the status of the
     * matching rows, and then clears every selection.
     */
    public final void updateVerifiedItems(List<GroupApplyVerifyApi.Result> items) {
        List<GroupApplyListApi.Result.RecordsBean> adapterData = adapter.getData();

        Map<String, GroupApplyListApi.Result.RecordsBean> adapterDataMap = new HashMap<>();
        // Rows are indexed by uuid; if two rows share a uuid, the later row replaces the earlier
        // one in the map.
        for (GroupApplyListApi.Result.RecordsBean recordsBean : adapterData) {
            adapterDataMap.put(recordsBean.getMemreqUuid(), recordsBean);
        }
        for (GroupApplyVerifyApi.Result result : items) {
            GroupApplyListApi.Result.RecordsBean recordsBean = adapterDataMap.get(result.getMemreqUuid());
            // Only requests the server reports as handled, with a status, and still in the list get
            // their row's status updated. The others keep their current state.
            if (result.isResult() && recordsBean != null && result.getBeStatus() != null) {
                int position = adapter.getItemPosition(recordsBean);
                // The status string is parsed as an integer, so a status that is not numeric
                // throws NumberFormatException here, before the row is refreshed.
                recordsBean.setBeStatus(Integer.parseInt(result.getBeStatus()));
                adapter.notifyItemChanged(position);
            }
        }
        // Selection is cleared even when no row matched, so the bulk state starts fresh after
        // every verify reply.
        adapter.clearSelection();
    }

}
