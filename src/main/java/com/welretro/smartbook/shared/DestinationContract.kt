/*
 * Activity-result contract that takes no input and builds its intent from a Destination through
 * ActivityNavigator. It adds the optional bundle as extras and hands back the raw result code
 * unchanged.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract

class DestinationContract(val destination: Destination, val bundle: Bundle? = null) : ActivityResultContract<Unit, Int>() {
    override fun createIntent(context: Context, item: Unit): Intent {
        val intent = ActivityNavigator.getActivityIntent(context, destination)
        bundle?.let {
            intent.putExtras(it)
        }
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
}
