/*
 * Singleton that reads a local file, Base64-encodes it into an UploadApi request, and sends it
 * through HttpRequestHelper. Results go to every listener in the shared list. On success each
 * listener gets the file name and the reply's UploadResult. A read error or a request failure
 * reaches each listener's onFail through fail. Because listeners are shared by all uploads, each
 * one hears about every upload and must tell them apart by the name id.
 */
package com.lorbedor.base.oss;

import android.util.Base64;

import com.lorbedor.base.http.HttpData;
import com.lorbedor.base.oss.core.UploadResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.HttpCallback;
import unnamed.HttpCallbackTag;
import unnamed.HttpRequestHelper;
import unnamed.RequestApi;

/**
 * Sends files to the IM server's storage and tells every registered listener the stored URL.
 */
public final class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();
    /**
     * Copy-on-write lets a listener register or unregister during a callback loop without a
     * ConcurrentModificationException.
     */
    private final List<UploadListener> listeners = new CopyOnWriteArrayList<>();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The file's name is the id that the listeners are told.
     */
    public void upload(String path, int type, String name) {
        UploadApi api = new UploadApi();
        api.name = name;
        api.type = type;
        try {
            // The whole file is read into memory. NO_WRAP keeps the Base64 text on one line: a
            // 3-byte file becomes 4 characters with no newline.
            api.content = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            fail(name, e);
            // No request is sent after a read failure.
            return;
        }
        HttpRequestHelper.request(null, api, new HttpCallback<HttpData<UploadResult>>(new HttpCallbackTag<>()) {
            @Override
            public void onSucceed(HttpData<UploadResult> result) {
                for (UploadListener listener : listeners) {
                    listener.onSuccess(name, result.getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                fail(name, e);
            }
        });
    }

    private void fail(String id, Exception e) {
        for (UploadListener listener : listeners) {
            listener.onFail(id, e);
        }
    }

    static class UploadApi implements RequestApi {
        String name;
        int type;
        String content;

        @Override
        public String getApi() {
            return "file/upload";
        }
    }
}
