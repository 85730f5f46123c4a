/*
 * Callbacks that UploadManager invokes, with the file name as id.
 */
package com.lorbedor.base.oss;

import com.lorbedor.base.oss.core.UploadResult;

public interface UploadListener {
    void onSuccess(String id, UploadResult result);

    void onFail(String id, Exception exception);
}
