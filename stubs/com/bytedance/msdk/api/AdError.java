package com.bytedance.msdk.api;

/**
 * Stand-in for the GroMore SDK (no registry serves it): the error a load or a show reports.
 */
public class AdError {
    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
