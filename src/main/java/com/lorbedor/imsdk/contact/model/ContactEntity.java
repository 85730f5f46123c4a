/*
 * Holds a contact's display data as public fields with plain getters.
 */
package com.lorbedor.imsdk.contact.model;

import android.text.TextUtils;

/**
 * A contact: names, avatar and head wear, and role names in Chinese and English.
 */
public class ContactEntity {
    public String nickName;
    public String remark;
    public String avatar;
    public String headWearUrl;
    public String roleName;
    public String roleNameEn;

    /**
     * The remark given to the contact, else their nickname.
     */
    public String getNickNameOrRemark() {
        // TextUtils.isEmpty treats a null remark and a zero-length remark alike, so either falls
        // back to nickName, which may itself be null.
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getHeadWearUrl() {
        return headWearUrl;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleNameEn() {
        return roleNameEn;
    }
}
