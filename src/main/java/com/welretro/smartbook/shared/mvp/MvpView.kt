/*
 * Declares what a presenter can call on its view: suspend work that returns a Job, the activity,
 * and toasts.
 */
package com.welretro.smartbook.shared.mvp

import com.welretro.smartbook.shared.BaseActivity
import kotlinx.coroutines.Job

/**
 * View that a presenter works with
 */
interface MvpView {
    /**
     * The work receives an Int progress callback, and withDialog defaults to false.
     */
    fun <T> execute(
        longProcess: suspend ((progress: Int) -> Unit) -> T?,
        resultHandler: ((result: T?) -> Unit),
        withDialog: Boolean = false
    ): Job

    fun getBaseActivity(): BaseActivity?

    fun showToast(message: String)
    fun showToast(messageId: Int)
}
