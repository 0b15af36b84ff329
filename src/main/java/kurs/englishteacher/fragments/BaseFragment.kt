package kurs.englishteacher.fragments

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Base of the app's screens: the host's action bar, the screen name, menu items through
 * onItemSelected and Back through onBackPressed.
 */
open class BaseFragment : Fragment() {

    protected open val name: String
        get() = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    fun getActionBar(): ActionBar? = (activity as? AppCompatActivity)?.supportActionBar

    fun getOrientation(): Int = resources.configuration.orientation

    override fun onOptionsItemSelected(item: MenuItem): Boolean = onItemSelected(item)

    /**
     * The action bar's home arrow goes back; other items are left to the host.
     */
    open fun onItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return false
        onBackPressed()
        return true
    }

    /**
     * With nothing of its own to go back to, the screen closes its host.
     */
    open fun onBackPressed() {
        requireActivity().finish()
    }
}
