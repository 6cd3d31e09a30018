package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the GroMore SDK: the user closing a native ad.
 */
public interface GMDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();

    void onShow();
}
