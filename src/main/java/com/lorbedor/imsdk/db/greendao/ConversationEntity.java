/*
 * Holds one conversation row: the peer, the dialog type and the unread count.
 */
package com.lorbedor.imsdk.db.greendao;

/**
 * A conversation of the signed-in user; dialogType 5 is the group applications' conversation.
 */
public class ConversationEntity {
    public String peerUid;
    public int dialogType;
    /**
     * ChatRepository.clearUnreadCount sets this to 0 in the local conversation table, matched by
     * peerUid.
     */
    public int unreadCount;

    public ConversationEntity(String peerUid, int dialogType, int unreadCount) {
        this.peerUid = peerUid;
        this.dialogType = dialogType;
        this.unreadCount = unreadCount;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public int getDialogType() {
        return dialogType;
    }
}
