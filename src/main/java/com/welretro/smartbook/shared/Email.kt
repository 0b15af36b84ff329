/*
 * Opens a mail composer addressed to the remote-config "mail" value, with the app version in the
 * subject. It launches a preferred app directly when one is found and shows a chooser otherwise.
 */
package com.welretro.smartbook.shared

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import com.welretro.smartbook.shared.extensions.endsWith
import com.welretro.smartbook.shared.extensions.lowerCase
import com.welretro.smartdictionary.shared.R

object Email {
    fun sendMail(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND).apply { type = "message/partial" }
        val resInfoList = activity.packageManager.queryIntentActivities(intent, 0)
        var resolveInfo: ResolveInfo? = null
        // Prefer the Gmail app when it is installed
        for (info in resInfoList) {
            // The first activity whose package ends in ".gm" or whose name contains "gmail" wins,
            // and later matches are ignored.
            if (info.activityInfo.packageName.endsWith(".gm")) {
                resolveInfo = info
                break
            }
            if (info.activityInfo.name.lowerCase().contains("gmail")) {
                resolveInfo = info
                break
            }
        }
        val versionName = SBResources.version
        val code = SBResources.versionCode
        // The version string resource is filled with the version name and with the version code
        // turned into a string.
        val version: String = String.format(activity.getString(R.string.version), versionName, "" + code)
        intent.putExtra(Intent.EXTRA_SUBJECT, version)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(RemoteConfig.getString("mail")))

        resolveInfo?.run {
            intent.setClassName(activityInfo.packageName, activityInfo.name)
            activity.startActivity(intent)
        } ?: run {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_program)))
        }
    }
}
