/*
 * Shows group join requests, each with either agree and refuse buttons or, in mode 2, a checkbox
 * for handling many at once. selectedItems holds the selection keyed by adapter position.
 * toggleSelection, selectAll and clearSelection change it, and SelectionListener is told whether
 * every pending item (status 1) is selected. Each row also gets a highlighted group name, a title
 * whose two nicknames are tappable links to ContactDetailActivity, an avatar, and a role label
 * taken from the cached role configs and picked by the language setting. Keys are positions rather
 * than record IDs, so they point at the right records only while the list order stays the same.
 */
package com.lorbedor.im.chat.adapter;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.api.GroupApplyListApi;
import com.lorbedor.imsdk.db.greendao.RoleConfigEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityRouter;
import unnamed.ColorClickableSpan;
import unnamed.ImageLoader;
import unnamed.LanguageSettings;
import unnamed.RoleConfigRepository;

/**
 * 群申请adapter
 *
 */
public class GroupApplyAdapter extends BaseQuickAdapter<GroupApplyListApi.Result.RecordsBean, BaseViewHolder> {
    /**
     * Mode 2 shows checkboxes; any other value shows the agree and refuse buttons or a status
     * label.
     */
    public int mode;
    // 选择逻辑相关
    public SparseArray<GroupApplyListApi.Result.RecordsBean> selectedItems = new SparseArray<>();
    /**
     * Set true by selectAll, recomputed by updateAllSelected and reset by clearSelection.
     */
    public boolean                                           allSelected   = false;
    public SelectionListener                                 listener;
    public boolean                                           hideGroupName;

    /**
     * Read once in the constructor. 1 or 2 pick roleName, 0 picks roleName only when the device
     * language is zh, and any other value picks roleNameEn.
     */
    public int                roleNameType;
    /**
     * Loaded once in the constructor; when it is null or empty, rows keep whatever role names the
     * records already carry.
     */
    public List<RoleConfigEntity> roleConfigs;

    // 全选监听器
    public interface SelectionListener {
        void onAllSelectedChanged(boolean isFullSelected);
    }

    public GroupApplyAdapter(int layoutResId, int mode, boolean hideGroupName) {
        super(layoutResId);
        this.hideGroupName = hideGroupName;
        this.mode = mode;
        this.roleNameType = LanguageSettings.getInstance().getLanguageType();
        this.roleConfigs = RoleConfigRepository.getInstance().getRoleConfigs();
        // These views report taps through the adapter's child click listener, which decides what
        // each one does.
        addChildClickViewIds(R.id.checkBox, R.id.item_group_apply_root, R.id.avatar, R.id.agree_btn, R.id.refuse_btn);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupApplyListApi.Result.RecordsBean item) {
        // Looks the record up in the data list to get the same position key that selectedItems
        // uses.
        int position = getItemPosition(item);
        if (mode == 2) {
            helper.setGone(R.id.checkBox, false);
            helper.setGone(R.id.agree_or_refuse_group, true);
            helper.setGone(R.id.status_tv, true);

            // Only status 1 rows can be selected; rows with any other status show the disabled
            // checkbox.
            if (item.getBeStatus() == 1) {
                if (selectedItems.indexOfKey(position) >= 0) {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_checked);
                } else {
                    helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_check_box_uncheck);
                }
            } else {
                helper.setBackgroundResource(R.id.checkBox, R.drawable.ic_checkbox_disable);
            }

        } else {
            helper.setGone(R.id.checkBox, true);
            if (item.getBeStatus() == 1) {
                helper.setGone(R.id.agree_or_refuse_group, false);
                helper.setGone(R.id.status_tv, true);
            } else {
                helper.setGone(R.id.agree_or_refuse_group, true);
                helper.setGone(R.id.status_tv, false);
                // Status 4 shows as agreed, and every other status besides 1 shows as refused.
                if (item.getBeStatus() == 4) {
                    helper.setText(R.id.status_tv, getContext().getString(R.string.group_apply_agreed));
                    helper.setTextColorRes(R.id.status_tv, R.color.colorPrimary);
                } else {
                    helper.setText(R.id.status_tv, getContext().getString(R.string.group_apply_refused));
                    helper.setTextColorRes(R.id.status_tv, R.color.color_999999);
                }
            }
        }

        // The postscript row is hidden when the applicant left no description.
        helper.setGone(R.id.postscript_tv, TextUtils.isEmpty(item.getBeDesc()));
        helper.setGone(R.id.group_name_tv, hideGroupName);

        String groupNameText = getContext().getString(R.string.group_apply_group_name_template,
                item.getGroupName());

        TextView nameView = helper.findView(R.id.group_name_tv);
        SpannableStringBuilder ssb = highlightText(groupNameText, item.getGroupName());
        // highlightText returns null when the name is empty, so the view falls back to empty text.
        nameView.setText(ssb == null ? "" : ssb);

        TextView applyTv = helper.findView(R.id.apply_tv);
        String titleText =
                getContext().getString(R.string.group_apply_title_template,
                        item.getBeInviteNickname(), item.getUserNickName());

        helper.setText(R.id.postscript_tv,
                getContext().getString(R.string.postscript_content_template, item.getBeDesc()));
        // The two nicknames are passed separately so buildLinkedText can place a clickable span
        // over each one inside the formatted title.
        applyTv.setText(buildLinkedText(item, titleText, item.getBeInviteNickname(), item.getUserNickName()));
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        applyTv.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView iv = helper.findView(R.id.avatar);
        // Clearing the recycled view first stops the previous row's avatar from showing while this
        // one loads.
        iv.setImageBitmap(null);
        ImageLoader.getInstance().load(item.getBeUserAvatarFileName())
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(iv);
        //显示不同的岗位信息
        if (roleConfigs != null && roleConfigs.size() > 0) {
            // Finds the first config whose role ID matches the record and writes its names onto
            // the record, or blanks them when showRoleName is not true; later configs with the
            // same ID are ignored.
            for (int i = 0; i < roleConfigs.size(); i++) {
                if (roleConfigs.get(i).getRoleId().intValue() == item.getRoleId()) {
                    if (roleConfigs.get(i).getShowRoleName() != null && roleConfigs.get(i).getShowRoleName()) {
                        item.setRoleName(roleConfigs.get(i).getRoleName());
                        item.setRoleNameEn(roleConfigs.get(i).getEnName());
                    } else {
                        item.setRoleName("");
                        item.setRoleNameEn("");
                    }
                    break;
                }
            }
        }
        String roleName = "";
        // Example: roleNameType 0 on a device set to en shows roleNameEn, while roleNameType 2
        // shows roleName whatever the locale.
        if (roleNameType == 1 || roleNameType == 2) {
            roleName = item.getRoleName();
        } else if (roleNameType == 0) {
            //判断当前语言
            String language = Locale.getDefault().getLanguage();
            if ("zh".equals(language)) {
                roleName = item.getRoleName();
            } else {
                roleName = item.getRoleNameEn();
            }
        } else {
            roleName = item.getRoleNameEn();
        }
        // setVisible makes the label invisible rather than gone, so it keeps its space in the row.
        if (!TextUtils.isEmpty(roleName)) {
            helper.setVisible(R.id.tv_role_name, true);
            helper.setText(R.id.tv_role_name, roleName);
        } else {
            helper.setVisible(R.id.tv_role_name, false);
        }
    }

    public final void updateAllSelected() {
        // Compares counts only, so it is true whenever the number of stored keys equals the count
        // of pending items, the only ones that can be selected.
        int pending = 0;
        for (GroupApplyListApi.Result.RecordsBean item : getData()) {
            if (item.getBeStatus() == 1) {
                pending++;
            }
        }
        // Example: 3 pending items and 3 keys gives true; no pending items and no keys also gives
        // true.
        allSelected = (pending == selectedItems.size());
        notifySelectionChanged();
    }

    /**
     * Adds or removes the key, redraws just that row, then recomputes allSelected and tells the
     * listener. Adding reads the record with getItem, so the position must lie within the data
     * list.
     */
    public void toggleSelection(int position) {
        if (selectedItems.indexOfKey(position) >= 0) {
            selectedItems.remove(position);
        } else {
            selectedItems.put(position, getItem(position));
        }
        notifyItemChanged(position);
        updateAllSelected();
    }

    /**
     * Redraws every row so all checkboxes clear, then tells the listener false.
     */
    public void clearSelection() {
        allSelected = false;
        selectedItems.clear();
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Returns a new list in ascending key order, which is position order, because SparseArray
     * keeps its keys sorted.
     */
    public List<GroupApplyListApi.Result.RecordsBean> getSelectedItems() {
        List<GroupApplyListApi.Result.RecordsBean> items = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.valueAt(i));
        }
        return items;
    }

    public final void notifySelectionChanged() {
        if (listener != null) {
            listener.onAllSelectedChanged(allSelected);
        }
    }

    /**
     * Colors the first occurrence of keyword in fullText with the primary color, and returns null
     * when either string is empty.
     */
    public final SpannableStringBuilder highlightText(String fullText, String keyword) {
        if (TextUtils.isEmpty(fullText) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        int start = fullText.indexOf(keyword);
        int end = start + keyword.length();

        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext()
                , R.color.colorPrimary)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Overwrites every pending position in 0..size-1, so earlier selections are replaced, not
     * duplicated.
     */
    public void selectAll() {
        allSelected = true;
        for (int i = 0; i < getData().size(); i++) {
            if (getItem(i).getBeStatus() == 1) {
                selectedItems.put(i, getItem(i));
            }
        }
        // Unlike toggleSelection, this does not call notifySelectionChanged, so the listener is
        // not told.
        notifyDataSetChanged();
    }

    // 全选监听器设置
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Precondition: fullText begins with inviteNickname and contains applyerNickname. The first
     * span covers the leading inviteNickname.length() characters, and the second covers the first
     * occurrence of the applicant's name after them.
     */
    public final SpannableStringBuilder buildLinkedText(GroupApplyListApi.Result.RecordsBean item, String fullText,
                                                   String inviteNickname,
                                                   String applyerNickname) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);
        // Each span captures item, so a tap opens the detail screen with that row's user ID. The
        // inviter's span uses color_333333 and the applicant's span uses colorPrimary.
        ColorClickableSpan inviteSpan = new ColorClickableSpan(getContext(), R.color.color_333333) {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = ActivityRouter.createIntent("com.lorbedor.imsdk.contact.activity.ContactDetailActivity");
                intent.putExtra("userId", item.getBeInviteUserId());
                GroupApplyAdapter.this.getContext().startActivity(intent);
            }
        };

        ssb.setSpan(inviteSpan, 0, inviteNickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The search starts after the inviter's name, so when both nicknames are the same the
        // applicant's link lands on the second occurrence.
        int applyerStart = fullText.indexOf(applyerNickname, inviteNickname.length());
        int applyerEnd = applyerStart + applyerNickname.length();
        ColorClickableSpan applyerSpan = new ColorClickableSpan(getContext(), R.color.colorPrimary) {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = ActivityRouter.createIntent("com.lorbedor.imsdk.contact.activity.ContactDetailActivity");
                intent.putExtra("userId", item.getUserUid());
                GroupApplyAdapter.this.getContext().startActivity(intent);
            }
        };
        ssb.setSpan(applyerSpan, applyerStart, applyerEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}
