/*
 * Runs longProcess on the IO dispatcher from a coroutine started on the main thread, optionally
 * behind a non-cancelable waiting dialog, then passes the result to resultHandler back on the main
 * thread.
 */
package kurs.englishteacher

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Core {

    var systemWindowInsetBottom = 0


    fun <T> execute(longProcess: () -> T, resultHandler: (T) -> Unit, withDialog: Boolean = false, context: Context? = null): Job = GlobalScope.launch(Dispatchers.Main) {
        val dialog = if (withDialog && context != null) MaterialDialog.Builder(context)
                        .title(R.string.waiting)
                        .cancelable(false)
                        .show()
                else null
        val result = withContext(Dispatchers.IO) {
            longProcess()
        }
        // An IllegalArgumentException from cancel is swallowed, so resultHandler still runs.
        if (withDialog && context != null) {
            try{
                dialog!!.cancel()
            } catch (e: IllegalArgumentException) { }
        }
        resultHandler(result)
    }

}
