/*
 * Holds a group's id, name and avatar as ChatRepository.getGroupInfo returns them, and nests the
 * notice type that ChatRepository.getNotice returns.
 */
package com.lorbedor.imsdk.db.greendao;

/**
 * A group as the IM server describes it.
 */
public class GroupEntity {
    /**
     * Has no getter; read the field directly.
     */
    public String groupId;
    public String groupName;
    public String groupAvatar;

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    /**
     * A group notice; createTime is in milliseconds, topStatus 1 is pinned.
     */
    public static class GroupNoticeDTO {
        /**
         * When this is null or empty, ChatRepository.saveNotice publishes a new notice instead of
         * updating an existing one.
         */
        public String noticeId;
        public String noticeContent;
        public String noticeCreateNickName;
        public String userHeader;
        public long createTime;
        public int topStatus;

        public String getNoticeId() {
            return noticeId;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public String getNoticeCreateNickName() {
            return noticeCreateNickName;
        }

        public String getUserHeader() {
            return userHeader;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getTopStatus() {
            return topStatus;
        }
    }
}
