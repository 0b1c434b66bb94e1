package com.bririrex.app.sdk.transport.response;

/**
 * A camera's reply to one command. errorCode is 0 on success; content is the reply's data as
 * text, data what a handler made of it, param the device the command went to.
 */
public class BaseResponse {
    public int errorCode;
    public String content;
    public Object data;
    public Object param;

    public BaseResponse() {
    }

    public BaseResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errorCode=" + errorCode + ", content=" + content + "}";
    }
}
