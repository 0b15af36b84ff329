/*
 * Answers whether the device has an available, connected network, using a ConnectivityManager
 * fetched once from the application context. One overload also shows a toast on the given activity
 * when the answer is no.
 */
package com.welretro.smartbook.shared

import android.content.Context
import android.net.ConnectivityManager
import com.welretro.smartdictionary.shared.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkManager @Inject constructor(@ApplicationContext val context: Context) {

    private var connManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


    fun checkInternetConnection(activity: BaseActivity): Boolean =
        checkInternetConnection().also {
            if (!it) {
                activity.showToast(R.string.check_internet_connection)
            }
        }

    fun checkInternetConnection(): Boolean {
        val netInfo = connManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network; it yields false, because
        // null == true is false.
        return netInfo?.isAvailable == true && netInfo.isConnected
    }
}
