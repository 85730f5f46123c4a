/*
 * Package entry with id, name and thumbnail URL. added is a plain boolean, so it is false on a
 * freshly built object.
 */
package com.lorbedor.im.chat.bean;

/**
 * A sticker package, and whether the signed-in user has added it.
 */
public class StickersPackageBean {
    public String id;
    public String name;
    public String thumbUrl;
    public boolean added;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean isAdded() {
        return added;
    }
}
