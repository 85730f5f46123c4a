package com.lorbedor.base.http;

import com.lorbedor.im.chat.R;

import unnamed.ErrorMessages;
import unnamed.HttpRequestHelper;
import unnamed.ToastUtil;

/**
 * Tells the user that a request failed: the server's refusal, or a general failure.
 */
public final class HttpExceptionHandler {
    public static void resolveException(Exception e) {
        if (e instanceof HttpRequestHelper.ServerException) {
            ToastUtil.show(ErrorMessages.getInstance().getMessage(((HttpRequestHelper.ServerException) e).code, e.getMessage()));
        } else {
            ToastUtil.show(R.string.business_code_99999);
        }
    }
}
