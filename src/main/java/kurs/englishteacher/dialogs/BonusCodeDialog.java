/*
 * Opens the link stored in remote configuration under "vk_group", but only when an internet
 * connection is available. When an installed VK client can handle the link, the view intent is
 * steered to that app.
 */
package kurs.englishteacher.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import kurs.englishteacher.MainApplication;
import com.welretro.smartbook.shared.RemoteConfig;

public class BonusCodeDialog {

    public static void openVk(Activity activity) {
        if (MainApplication.checkInternetConnection(activity)) {
            String vkLink = RemoteConfig.INSTANCE.getString("vk_group");
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(vkLink));
            // Asks the package manager which activities can handle the view intent; flags 0
            // applies no extra filtering.
            List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
            ResolveInfo vkClient = null;
            // prefer a VK client app if one is installed
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.packageName.endsWith(".vkontakte.android") ||
                        resolveInfo.activityInfo.name.toLowerCase().contains("vkontakte") ||
                        resolveInfo.activityInfo.packageName.endsWith("kate_new_6")) {
                    vkClient = resolveInfo;
                    break;
                }
            }
            if (vkClient != null) {
                // Naming the component makes the intent explicit, so the link goes straight to the
                // matched client instead of any other handler.
                intent.setClassName(vkClient.activityInfo.packageName, vkClient.activityInfo.name);
            }
            if(activity != null) {
                activity.startActivity(intent);
            }
        }
    }
}
