/*
 * Generic reply envelope; the payload type T is fixed by whoever parses the reply.
 */
package com.rennevan.app.entity;

/**
 * Envelope of every server reply: status "0000" means success, info is the server's message and
 * data the payload.
 */
public class Result<T> {

    private String status;
    private String info;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        // Calling equals on the literal makes a null status return false instead of throwing; "0",
        // "00000" or any other value is also false.
        return "0000".equals(status);
    }
}
