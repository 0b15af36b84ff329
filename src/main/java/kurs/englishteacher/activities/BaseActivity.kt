/*
 * When createFragment gives a Fragment, sets the blank layout and places that fragment in
 * fragment_container. Null or any other object leaves the content view to the subclass.
 */
package kurs.englishteacher.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import kurs.englishteacher.R

/**
 * Shows the fragment that createFragment gives, if any; subclasses with their own layout give
 * none.
 */
@AndroidEntryPoint(AppCompatActivity::class)
open class BaseActivity : Hilt_BaseActivity() {

    protected open fun createFragment(): Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a non-Fragment result into an early return, just like null.
        val fragment = createFragment() as? Fragment ?: return
        setContentView(R.layout.blank)
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would put a second copy on top.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }
}
