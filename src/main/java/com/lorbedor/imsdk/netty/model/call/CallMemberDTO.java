/*
 * Holds only a call member's avatar, read through getAvatar.
 */
package com.lorbedor.imsdk.netty.model.call;

/**
 * A member of a group call.
 */
public class CallMemberDTO {
    public String avatar;

    public String getAvatar() {
        return avatar;
    }
}
