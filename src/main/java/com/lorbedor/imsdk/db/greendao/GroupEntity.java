package com.lorbedor.imsdk.db.greendao;

/**
 * A group as the IM server describes it.
 */
public class GroupEntity {
    public String groupId;
    public String groupName;
    public String groupAvatar;

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }
}
