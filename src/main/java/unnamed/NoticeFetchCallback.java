/*
 * A callback delivering one group notice, or a failure code and message.
 */
package unnamed;

import com.lorbedor.imsdk.db.greendao.GroupEntity;

public interface NoticeFetchCallback {
    void onSuccess(GroupEntity.GroupNoticeDTO data);

    void onFail(int code, String message);
}
