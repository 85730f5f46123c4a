/*
 * Turns any exception into a toast. The code taken from the exception and its message are mapped
 * through ErrorMessages to the text shown.
 */
package com.lorbedor.base.http;

import unnamed.ErrorMessages;
import unnamed.HttpRequestHelper;
import unnamed.ToastUtil;

/**
 * Tells the user that a request failed: the server's refusal, or a general failure.
 */
public final class HttpExceptionHandler {
    public static void resolveException(Exception e) {
        ToastUtil.show(ErrorMessages.getInstance().getMessage(HttpRequestHelper.codeOf(e), e.getMessage()));
    }
}
