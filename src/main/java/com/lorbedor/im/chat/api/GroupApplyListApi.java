/*
 * Reply model for the group application list. Result carries one page of RecordsBean records, plus
 * total. Each record identifies an application by memreqUuid and names the group, the applicant,
 * the inviter and the applicant's role. The setters on groupName, beStatus and the role fields let
 * a caller change a record in place.
 */
package com.lorbedor.im.chat.api;

import java.util.List;

/**
 * A page of group applications, as GroupApplyListByUserIdApi answers it.
 */
public class GroupApplyListApi {
    public static class Result {
        public List<RecordsBean> records;
        public int total;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public int getTotal() {
            return total;
        }

        /**
         * One application: userUid applies to groupId, invited by beInviteUserId; beStatus 1 is
         * pending, 4 agreed, others refused.
         */
        public static class RecordsBean {
            /**
             * The value passed back in GroupApplyVerifyApi.MemReq, together with groupId, to
             * answer this application.
             */
            public String memreqUuid;
            public String groupId;
            public String groupName;
            /**
             * userUid is the applicant; beInviteUserId and beInviteNickname describe the inviting
             * user.
             */
            public String userUid;
            public String userNickName;
            public String beInviteUserId;
            public String beInviteNickname;
            public String beUserAvatarFileName;
            public String beDesc;
            /**
             * An int here, while GroupApplyVerifyApi.Result carries beStatus as a string.
             */
            public int beStatus;
            public int roleId;
            public String roleName;
            public String roleNameEn;

            public String getMemreqUuid() {
                return memreqUuid;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getUserUid() {
                return userUid;
            }

            public String getUserNickName() {
                return userNickName;
            }

            public String getBeInviteUserId() {
                return beInviteUserId;
            }

            public String getBeInviteNickname() {
                return beInviteNickname;
            }

            public String getBeUserAvatarFileName() {
                return beUserAvatarFileName;
            }

            public String getBeDesc() {
                return beDesc;
            }

            public int getBeStatus() {
                return beStatus;
            }

            /**
             * Lets a caller change a record's status locally, for example from 1 to 4, without
             * reloading the page.
             */
            public void setBeStatus(int beStatus) {
                this.beStatus = beStatus;
            }

            public int getRoleId() {
                return roleId;
            }

            public String getRoleName() {
                return roleName;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public String getRoleNameEn() {
                return roleNameEn;
            }

            public void setRoleNameEn(String roleNameEn) {
                this.roleNameEn = roleNameEn;
            }
        }
    }
}
