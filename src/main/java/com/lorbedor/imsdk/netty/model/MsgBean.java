package com.lorbedor.imsdk.netty.model;

/**
 * A chat message.
 */
public class MsgBean {
    public String sMsgId;

    public String getsMsgId() {
        return sMsgId;
    }
}
