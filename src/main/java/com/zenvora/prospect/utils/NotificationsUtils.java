/*
 * Opens the system's details screen for this app, addressed by a package: Uri built from the app's
 * own package name.
 */
package com.zenvora.prospect.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class NotificationsUtils {

    /**
     * Opens the system settings page of this app (permissions, notifications).
     */
    public static void startAppDetailActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a Context that is not an activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
