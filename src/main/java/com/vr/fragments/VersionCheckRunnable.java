/*
 * Fetches version data through RemoteApi and reports the outcome to the handler. On success it
 * stores the result in VrApplication and sends what 1. A null result or any exception sends what
 * 0. VersionMessageHandler acts on these two codes.
 */
package com.vr.fragments;

import android.os.Handler;
import android.os.Message;

import com.vr.bean.VersionObject;
import com.vr.network.RemoteApi;
import com.vr.vrplayer2.VrApplication;

final class VersionCheckRunnable implements Runnable {

    private final Handler handler;
    private final Message message;
    final VersionInfoFragment fragment;

    VersionCheckRunnable(VersionInfoFragment versionInfoFragment, Message message, Handler handler) {
        fragment = versionInfoFragment;
        this.message = message;
        this.handler = handler;
    }


    /**
     * fetch the latest version information and report the result to the handler
    */
    @Override
    public final void run() {
        try {
            // The result is stored before the message is sent, so when the handler sees what 1 the
            // version info is already set in VrApplication.
            VersionObject versionObject = RemoteApi.fetchVersionInfo();
            if (versionObject != null) {
                VrApplication.setVersionInfo(versionObject);
                message.what = 1;
                handler.sendMessage(message);
            } else if (versionObject == null) {
                message.what = 0;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 0;
            handler.sendMessage(message);
        }
    }
}
