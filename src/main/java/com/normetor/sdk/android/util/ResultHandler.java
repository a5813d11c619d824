/*
 * Turns Message codes into DataCallBack results: what 0 reports 30001 and what 2 reports 30002,
 * both with a null result. what 1 reports code 0 with the object's string form. Other codes, or a
 * null callback, do nothing.
 */
package com.normetor.sdk.android.util;

import android.os.Handler;
import android.os.Message;

import com.normetor.sdk.android.DataCallBack;

public class ResultHandler extends Handler {

    private DataCallBack callBack;

    public ResultHandler(DataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (callBack != null) {
                    callBack.resultLoaded(30001, "Server network anomalies.", null);
                }
                break;
            case 1:
                // A what-1 message with a null obj is dropped, so the callback hears nothing.
                if (callBack != null && msg.obj != null) {
                    callBack.resultLoaded(0, "success", String.valueOf(msg.obj));
                }
                break;
            case 2:
                if (callBack != null) {
                    callBack.resultLoaded(30002, "Network anomaly.", null);
                }
                break;
            default:
                break;
        }
    }
}
