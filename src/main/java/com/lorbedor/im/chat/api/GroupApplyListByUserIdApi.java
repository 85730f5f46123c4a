/*
 * Request for one page of applications, sent to group/apply/list. Each setter returns this, so
 * setUserUid, setBeStatus, setGroupId, setPageNumber and setPageSize can be chained.
 */
package com.lorbedor.im.chat.api;

import unnamed.RequestApi;

/**
 * A user's group applications: received (beStatus false) or sent (true), of one group or all.
 */
public class GroupApplyListByUserIdApi implements RequestApi {
    public String userUid;
    public boolean beStatus;
    public String groupId;
    /**
     * pageNumber and pageSize stay 0 until set.
     */
    public int pageNumber;
    public int pageSize;

    @Override
    public String getApi() {
        return "group/apply/list";
    }

    public GroupApplyListByUserIdApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupApplyListByUserIdApi setBeStatus(boolean beStatus) {
        this.beStatus = beStatus;
        return this;
    }

    public GroupApplyListByUserIdApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupApplyListByUserIdApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupApplyListByUserIdApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
