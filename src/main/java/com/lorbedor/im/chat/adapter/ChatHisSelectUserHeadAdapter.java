/*
 * Shows selected contacts as avatar, shortened name and an optional role label, and registers the
 * delete button for child-click events. Which role name is shown depends on the language type read
 * once at construction, with the device locale deciding when that type is 0.
 */
package com.lorbedor.im.chat.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.imsdk.contact.R;
import com.lorbedor.imsdk.contact.model.ContactEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import unnamed.LanguageSettings;
import unnamed.ImageLoader;

/**
 * 已选用户头像列表
 */

public class ChatHisSelectUserHeadAdapter extends BaseQuickAdapter<ContactEntity, BaseViewHolder> {

    public int roleType;

    @Override
    public void convert(@NonNull BaseViewHolder holder, ContactEntity contactEntity) {

        CircleImageView iv = holder.findView(R.id.iv_avatar);

        String nickRemark = contactEntity.getNickNameOrRemark();
        String url = contactEntity.getAvatar();
        if (TextUtils.isEmpty(nickRemark)) {
            nickRemark = contactEntity.getNickNameOrRemark();
        }
        // Names longer than five characters keep their first four plus an ellipsis, e.g.
        // "Alexander" becomes "Alex..."; a name of exactly five characters stays whole.
        if (!TextUtils.isEmpty(nickRemark) && nickRemark.length() > 5) {
            nickRemark = nickRemark.substring(0, 4);
            nickRemark += "...";
        }
        // An empty avatar url falls back to the head-wear url.
        url = TextUtils.isEmpty(url) ? contactEntity.getHeadWearUrl() : url;
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to the view.
        holder.setText(R.id.tv_name, nickRemark + "");
        //头像
        ImageLoader.getInstance().load(url)
            .placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar)
            .circleCrop(true)
            .into(iv);


        String roleName = null;
        // Types 1 and 2 use the default role name; type 0 picks by device locale, where "zh" gets
        // the default name and any other language the English one; every other type uses the
        // English name.
        if (roleType == 1 || roleType == 2) {
            roleName = contactEntity.getRoleName();
        } else if (roleType == 0) {
            String language = Locale.getDefault().getLanguage();
            if ("zh".equals(language)) {
                roleName = contactEntity.getRoleName();
            } else {
                roleName = contactEntity.getRoleNameEn();
            }
        } else {
            roleName = contactEntity.getRoleNameEn();
        }
        // The role label is hidden when the chosen name is null or empty.
        if (!TextUtils.isEmpty(roleName)) {
            holder.setVisible(R.id.tv_role_name, true);
            holder.setText(R.id.tv_role_name, roleName);
        } else {
            holder.setVisible(R.id.tv_role_name, false);
        }
    }

    /**
     * 构造
     *
     * @param data data
     */
    public ChatHisSelectUserHeadAdapter(List<ContactEntity> data) {
        super(R.layout.item_create_group_seleted_rv, data);
        // Read only once here, so a language change made later shows only in an adapter built
        // afterwards.
        roleType = LanguageSettings.getInstance().getLanguageType();
        addChildClickViewIds(R.id.bt_delete);
    }
}
