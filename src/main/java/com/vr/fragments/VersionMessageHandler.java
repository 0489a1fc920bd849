/*
 * Acts on the result codes that VersionCheckRunnable sends, on the handler's thread. Code 0 shows
 * a short toast, and 1 opens the update dialog through VersionInfoFragment.showUpdateDialog. Any
 * other code only reaches the cleanup at the end.
 */
package com.vr.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class VersionMessageHandler extends Handler {
    final VersionInfoFragment fragment;

    VersionMessageHandler(VersionInfoFragment versionInfoFragment) {
        fragment = versionInfoFragment;
    }


    /**
     * handle the result of the version check
    */
    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                Toast.makeText(fragment.getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
                break;

            case 1:
                VersionInfoFragment.showUpdateDialog(fragment);
                break;
            default:
                break;
        }
        // Whatever the result, the progress bar is hidden and resetChecking runs.
        fragment.progressBar.setVisibility(View.GONE);
        VersionInfoFragment.resetChecking(fragment);
    }

}
