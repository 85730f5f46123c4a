/*
 * Turns an optional group notice into display text.
 */
package unnamed;

import com.lorbedor.imsdk.db.greendao.GroupEntity;

public final class NoticeContentFormatter {
    /**
     * The notice's text, empty for no notice.
     */
    public static String format(GroupEntity.GroupNoticeDTO notice) {
        // A notice with null content also gives the empty string.
        return notice == null || notice.getNoticeContent() == null ? "" : notice.getNoticeContent();
    }
}
