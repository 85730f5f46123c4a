/*
 * Both callbacks are empty, so a subclass overrides only the one it needs before registering with
 * UploadManager.
 */
package com.lorbedor.base.oss;

import com.lorbedor.base.oss.core.UploadResult;

/**
 * An UploadListener that ignores what it does not override.
 */
public class SimpleUploadListener implements UploadListener {
    @Override
    public void onSuccess(String id, UploadResult result) {
    }

    @Override
    public void onFail(String id, Exception exception) {
    }
}
