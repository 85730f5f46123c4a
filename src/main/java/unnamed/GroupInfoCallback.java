/*
 * A callback for a group's data, with or without a total count, or for a failure code and message.
 */
package unnamed;

import com.lorbedor.imsdk.db.greendao.GroupEntity;

public interface GroupInfoCallback {
    void onSuccess(GroupEntity data, int total);

    void onSuccess(GroupEntity data);

    void onFail(int code, String message);
}
