/*
 * Request to group/apply/verify that answers several applications at once. The one verfiyStatus
 * applies to every MemReq in memreqParams, and verfiyUserId names the user who answers. Setters
 * chain by returning this. Result models one application's answer.
 */
package com.lorbedor.im.chat.api;

import java.util.List;

import unnamed.RequestApi;

/**
 * Agrees to (verfiyStatus true) or refuses group applications.
 */
public class GroupApplyVerifyApi implements RequestApi {
    public boolean verfiyStatus;
    public String verfiyUserId;
    /**
     * Each entry pairs a group id with the application's memreqUuid, both as RecordsBean provides
     * them.
     */
    public List<MemReq> memreqParams;

    @Override
    public String getApi() {
        return "group/apply/verify";
    }

    public GroupApplyVerifyApi setVerfiyStatus(boolean verfiyStatus) {
        this.verfiyStatus = verfiyStatus;
        return this;
    }

    public GroupApplyVerifyApi setVerfiyUserId(String verfiyUserId) {
        this.verfiyUserId = verfiyUserId;
        return this;
    }

    public GroupApplyVerifyApi setMemreqParams(List<MemReq> memreqParams) {
        this.memreqParams = memreqParams;
        return this;
    }

    public static class MemReq {
        public String groupId;
        public String memreqUuid;

        public MemReq(String groupId, String memreqUuid) {
            this.groupId = groupId;
            this.memreqUuid = memreqUuid;
        }
    }

    /**
     * One application's answer: its new status, and whether it was handled.
     */
    public static class Result {
        /**
         * A string here, unlike the int beStatus in GroupApplyListApi.RecordsBean.
         */
        public String beStatus;
        public String memreqUuid;
        public boolean result;

        public String getBeStatus() {
            return beStatus;
        }

        public void setBeStatus(String beStatus) {
            this.beStatus = beStatus;
        }

        public String getMemreqUuid() {
            return memreqUuid;
        }

        public void setMemreqUuid(String memreqUuid) {
            this.memreqUuid = memreqUuid;
        }

        public boolean isResult() {
            return result;
        }

        public void setResult(boolean result) {
            this.result = result;
        }
    }
}
