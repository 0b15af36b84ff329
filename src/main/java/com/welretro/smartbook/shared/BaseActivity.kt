/*
 * Base activity that inflates the layout its subclass names, runs long work off the main thread
 * behind an optional waiting dialog, and shows toasts on the UI thread. It also applies the fade
 * transition on finish and makes the action bar home button act as back. execute() launches in
 * lifecycleScope, so the work is tied to the activity's lifecycle.
 */
package com.welretro.smartbook.shared

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.welretro.smartbook.shared.mvp.MvpView
import com.welretro.smartdictionary.shared.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseActivity: AppCompatActivity(), MvpView {

    @LayoutRes abstract fun getLayoutId(): Int

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }

    fun showWaitingDialog(): MaterialDialog {
        return DialogBuilder.builder(this)
                .title(SBResources.getString(R.string.please_wait))
                .cancelable(false)
                .show()
    }

    /**
     * Runs longProcess on the IO dispatcher and passes it a progress reporter. It then closes the
     * dialog and hands the result to resultHandler back on the main thread.
     */
    override fun <T> execute(longProcess: suspend (progress: (Int) -> Unit) -> T?,
                   resultHandler: ((T?) -> Unit),
                   withDialog: Boolean
    ): Job {
        return lifecycleScope.launch {
            val text = getString(R.string.please_wait)
            val dialog = if (withDialog) showWaitingDialog() else null
            // Shows the reported percentage in the waiting dialog title, when there is one
            val progress = { percents: Int ->
                if (dialog != null && dialog.titleView.text.toString() != "$text $percents%") {
                    // Posting to the dialog's view moves the update onto the UI thread, since
                    // progress is called from inside the IO block.
                    dialog.view.post {
                        dialog.setTitle("$text $percents%")
                    }
                }
            }

            val result = withContext(Dispatchers.IO) {
                longProcess(progress)
            }

            if (withDialog) {
                // dialog is non-null exactly when withDialog is true, so the assertion holds here.
                dialog!!.cancel()
            }
            resultHandler?.invoke(result)
        }
    }

    override fun finish() {
        super.finish()
        // Setting the transition after super.finish() makes the closing activity fade as it
        // leaves.
        overridePendingTransition(R.anim.fadeout, R.anim.fadein)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home/up button behaves like back, and the item is still passed on to the
                // superclass.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        supportActionBar?.let {
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            val backIcon = AppCompatResources.getDrawable(this, R.drawable.ic_back)
            if (backIcon != null)
                it.setHomeAsUpIndicator(backIcon)
        }
        // Returning true lets the menu be displayed; no menu items are inflated here, only the
        // back arrow is set up.
        return true
    }

    override fun showToast(messageId: Int) {
        showToast(getString(messageId))
    }

    override fun showToast(message: String) {
        // runOnUiThread lets showToast be called from background threads, such as the IO work in
        // execute().
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
}
