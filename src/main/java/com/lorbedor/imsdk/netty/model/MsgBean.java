/*
 * A plain data holder with every field public and getters for only some fields. content,
 * senderName, senderAvatar, quoteContent and voiceDuration have no getter and are read directly.
 */
package com.lorbedor.imsdk.netty.model;

/**
 * A chat message: its type, whether I sent it, what its row shows, and for a file its fp and
 * send status.
 */
public class MsgBean {
    public String sMsgId;
    public int messageType;
    public int displayType;
    public String quoteID;
    public String quoteContent;
    public boolean isMeSend;
    public String fp;
    public int sendStatus;
    public String fromRealUid;
    public String content;
    public String senderName;
    public String senderAvatar;
    public int voiceDuration;

    /**
     * The getter keeps the lowercase s of the field sMsgId in its name.
     */
    public String getsMsgId() {
        return sMsgId;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getQuoteID() {
        return quoteID;
    }

    public boolean isMeSend() {
        return isMeSend;
    }

    public String getFp() {
        return fp;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public String getFromRealUid() {
        return fromRealUid;
    }
}
