package com.lorbedor.base.oss.core;

/**
 * A stored file: the URL the server serves it at.
 */
public class UploadResult {
    public String url;

    public String getUrl() {
        return url;
    }
}
