/*
 * Immutable pair of an error code and the exception behind a failed request, handed to
 * JsonCallback.onError.
 */
package com.rennevan.lib.okhttp.error;

/**
 * A failed request: the code is what the installed ResultCallback.handleError returned (0 when none
 * is installed), the exception is the cause.
 */
public class CallResult {
    private final int code;
    private final Exception exception;

    public CallResult(int code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }

    public int getCode() {
        return code;
    }

    /**
     * Can be the IOException made for a cancel or a non-2xx status, a network error, or a parse
     * error.
     */
    public Exception getException() {
        return exception;
    }
}
