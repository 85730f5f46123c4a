/*
 * Data holder for a sticker's name and thumbnail URL, read through getters.
 */
package com.lorbedor.im.chat.bean;

/**
 * A sticker.
 */
public class StickersBean {
    public String name;
    public String thumbUrl;

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
