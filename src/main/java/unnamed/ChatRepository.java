/*
 * Each group and notice request is built as an Api, a map of named values with a path, and sent
 * through HttpRequestHelper with no owner passed. Reads hand the parsed data to the caller's
 * callback. Every write goes through update, which reduces the reply to either success or an error
 * code and message. Only clearUnreadCount touches the local database instead of the server.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lorbedor.base.http.HttpData;
import com.lorbedor.base.http.model.LoginModel;
import com.lorbedor.imsdk.db.greendao.GroupEntity;

import java.util.HashMap;

/**
 * The chat side's calls to the IM server, each answered through its callback on the main thread.
 */
public final class ChatRepository {
    private static final ChatRepository INSTANCE = new ChatRepository();

    public static ChatRepository getInstance() {
        return INSTANCE;
    }

    public LoginModel getCurrentUser() {
        return AccountManager.getInstance().getUserInfo();
    }

    public void getGroupInfo(String chatId, GroupInfoCallback callback) {
        HttpRequestHelper.request(null, new Api("group/info").with("groupId", chatId),
                new HttpCallback<HttpData<GroupEntity>>(new HttpCallbackTag<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupEntity> result) {
                        callback.onSuccess(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        // HttpRequestHelper.codeOf turns the exception into a code; the message
                        // passed along may be null.
                        callback.onFail(HttpRequestHelper.codeOf(e), e.getMessage());
                    }
                });
    }

    /**
     * NoticeDeleteCallback serves every write here, not only deletions, since it reports nothing
     * but success or failure.
     */
    public void updateGroupName(String chatId, String groupName, NoticeDeleteCallback callback) {
        update(new Api("group/rename").with("groupId", chatId).with("groupName", groupName), callback);
    }

    public void updateGroupNick(String chatId, String nickname, NoticeDeleteCallback callback) {
        // Sends the current user's uid from stored preferences, which is null if no user is
        // stored.
        update(new Api("group/nick").with("groupId", chatId).with("userUid", getCurrentUser().getUserUid())
                .with("nickname", nickname), callback);
    }

    public void updateGroupAvatar(String chatId, String avatarUrl, NoticeDeleteCallback callback) {
        update(new Api("group/avatar").with("groupId", chatId).with("groupAvatar", avatarUrl), callback);
    }

    public void getNotice(String chatId, String noticeId, NoticeFetchCallback callback) {
        HttpRequestHelper.request(null, new Api("group/notice/get").with("groupId", chatId).with("noticeId", noticeId),
                new HttpCallback<HttpData<GroupEntity.GroupNoticeDTO>>(new HttpCallbackTag<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupEntity.GroupNoticeDTO> result) {
                        callback.onSuccess(result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        callback.onFail(HttpRequestHelper.codeOf(e), e.getMessage());
                    }
                });
    }

    public void deleteNotice(String chatId, String noticeId, NoticeDeleteCallback callback) {
        update(new Api("group/notice/delete").with("groupId", chatId).with("noticeId", noticeId), callback);
    }

    /**
     * Publishes a new notice when noticeId is empty, else changes that notice.
     */
    public void saveNotice(String chatId, String noticeId, String content, int topStatus, NoticeDeleteCallback callback) {
        // A null or empty noticeId publishes a new notice with the author's userUid; a noticeId
        // such as "n1" updates that notice. Both branches then add groupId, noticeContent and
        // topStatus.
        Api api = TextUtils.isEmpty(noticeId)
                ? new Api("group/notice/publish").with("userUid", getCurrentUser().getUserUid())
                : new Api("group/notice/update").with("noticeId", noticeId);
        update(api.with("groupId", chatId).with("noticeContent", content).with("topStatus", topStatus), callback);
    }

    /**
     * Marks the conversation with this peer as read, in the local database.
     */
    public void clearUnreadCount(String peerUid) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", 0);
        // Updates every local conversation row with this peerUid and sends nothing to the server;
        // if no row matches, the table is left unchanged.
        LocalDb.get().update("conversation", values, "peerUid = ?", new String[]{peerUid});
    }

    /**
     * Shared by all writes: the reply's data is ignored, and only success, or the error code and
     * message, reaches the callback.
     */
    private void update(Api api, NoticeDeleteCallback callback) {
        HttpRequestHelper.request(null, api, new HttpCallback<HttpData<Object>>(new HttpCallbackTag<>()) {
            @Override
            public void onSucceed(HttpData<Object> result) {
                callback.onSuccess();
            }

            @Override
            public void onFail(Exception e) {
                callback.onFail(HttpRequestHelper.codeOf(e), e.getMessage());
            }
        });
    }

    /**
     * A call whose body is its map of values.
     */
    static class Api extends HashMap<String, Object> implements RequestApi {
        /**
         * transient, so field-based serializers skip it; the path reaches the request only through
         * getApi.
         */
        private final transient String path;

        Api(String path) {
            this.path = path;
        }

        /**
         * Returns this so calls can be chained; a repeated key replaces the earlier value, as
         * HashMap.put does.
         */
        Api with(String key, Object value) {
            put(key, value);
            return this;
        }

        @Override
        public String getApi() {
            return path;
        }
    }
}
