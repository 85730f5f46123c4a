/*
 * Request for group/notice/list, with chained setters for group, user and paging. Result holds the
 * page's notices as GroupEntity.GroupNoticeDTO rows, plus total. These rows are the same type that
 * GroupNoticeActivity parses from its noticeJson extra.
 */
package com.lorbedor.im.chat.api;

import com.lorbedor.imsdk.db.greendao.GroupEntity;

import java.util.List;

import unnamed.RequestApi;

/**
 * One page of a group's notices.
 */
public class GroupNoticeListApi implements RequestApi {
    public String groupId;
    public String userUid;
    /**
     * pageNumber and pageSize stay 0 until set.
     */
    public int pageNumber;
    public int pageSize;

    @Override
    public String getApi() {
        return "group/notice/list";
    }

    public GroupNoticeListApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupNoticeListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupNoticeListApi setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
        return this;
    }

    public GroupNoticeListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class Result {
        public List<GroupEntity.GroupNoticeDTO> rows;
        public int total;

        public List<GroupEntity.GroupNoticeDTO> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }
    }
}
