package kurs.englishteacher.activities

import android.content.Intent
import androidx.fragment.app.Fragment
import kurs.englishteacher.R
import kurs.englishteacher.fragments.BaseFragment

/**
 * Shows the fragment whose class name is in the extra "BlankActivity"; results, menu items and
 * Back go to that fragment.
 */
class BlankActivity : BaseActivity() {

    override fun createFragment(): Fragment = supportFragmentManager.fragmentFactory
        .instantiate(classLoader, intent.getStringExtra(BlankActivity::class.java.simpleName)!!)

    private val fragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        (fragment as? BaseFragment)?.onBackPressed() ?: super.onBackPressed()
    }
}
