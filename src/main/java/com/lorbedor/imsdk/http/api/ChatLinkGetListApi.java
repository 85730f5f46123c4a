/*
 * Only wraps ChatLinkDTO, which holds one chat link's tag name and tag icon as plain fields with
 * getters.
 */
package com.lorbedor.imsdk.http.api;

/**
 * The links of a chat.
 */
public class ChatLinkGetListApi {
    public static class ChatLinkDTO {
        public String tagName;
        public String tagIcon;

        public String getTagName() {
            return tagName;
        }

        public String getTagIcon() {
            return tagIcon;
        }
    }
}
