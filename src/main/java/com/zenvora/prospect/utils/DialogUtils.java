/*
 * Shows a modal dialog asking the user to enable the named permission in settings. The positive
 * button dismisses it and then calls NotificationsUtils.startAppDetailActivity with the same
 * context, while the negative button only dismisses it.
 */
package com.zenvora.prospect.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenvora.prospect.R;

public class DialogUtils {

    public static void showStoragePermissionDialog(final Context context, String permissionTitle) {
        final AlertDialog mDialog = new AlertDialog.Builder(context, R.style.blueDialog)
                .setTitle("权限申请")
                .setMessage("请在设置-应用-污染防治-权限中开启" + permissionTitle + "权限,以保证正常使用")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NotificationsUtils.startAppDetailActivity(context);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Outside touches and the back key are both disabled, so the dialog closes only through
        // one of its two buttons.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.setCancelable(false);
        mDialog.show();
    }
}
