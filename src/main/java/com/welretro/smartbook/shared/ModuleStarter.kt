/*
 * Declares one hook that implementers run with the Application instance.
 */
package com.welretro.smartbook.shared

import android.app.Application

interface ModuleStarter {
    fun onCreate(application: Application)
}
