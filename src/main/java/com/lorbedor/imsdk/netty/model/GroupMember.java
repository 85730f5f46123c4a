/*
 * Holds one group member's uid, avatar and realShowName as public fields with getters and no
 * setters.
 */
package com.lorbedor.imsdk.netty.model;

/**
 * A member of a group, with the name shown for them in it.
 */
public class GroupMember {
    public String userUid;
    public String userAvatar;
    public String realShowName;

    public String getUserUid() {
        return userUid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getRealShowName() {
        return realShowName;
    }
}
