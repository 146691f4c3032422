/*
 * Turns a matching broadcast into an activity launch that views the broadcast's "fileUrl" extra as
 * an Android package archive, handing it to whatever installer handles that type.
 */
package com.dradatro.usedcar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * @Descripton 安装APK接受者
 */
public class InstallApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String ACTION_NAME = "com.dradatro.usedcar.receiver.installapkreceiver";
        if (intent.getAction().equals(ACTION_NAME)) {
            Intent mIntent = new Intent();
            // Required because a receiver's context is not an activity and has no task to start
            // into.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mIntent.setDataAndType(Uri.parse(intent.getExtras().get("fileUrl").toString()),
                    "application/vnd.android.package-archive");
            context.startActivity(mIntent);
        }
    }

}
