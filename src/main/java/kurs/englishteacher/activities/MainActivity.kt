/*
 * Hosts the app's sections in a navigation drawer. onCreate links the drawer toggle to the action
 * bar, sets up the navigation view and a BillingManager, and shows the teacher section on first
 * launch. A drawer item replaces the fragment in fragment_container, refreshes the navigation
 * view's time and closes the drawer. Activity results and Back go to the current fragment. The
 * RC_SIGN_IN result instead sets up the navigation view's sign-in button again. The billing
 * manager lives from onCreate to onDestroy.
 */
package kurs.englishteacher.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import dagger.hilt.android.AndroidEntryPoint
import kurs.englishteacher.BillingManager
import kurs.englishteacher.R
import kurs.englishteacher.dictionary.DictionaryFragment
import kurs.englishteacher.fragments.BaseFragment
import kurs.englishteacher.fragments.main.StatisticsFragment
import kurs.englishteacher.fragments.main.settings.SettingsFragment
import kurs.englishteacher.fragments.main.teacher.TeacherFragment
import kurs.englishteacher.notifications.BaseNotificationFragment

/**
 * The main screen: the drawer's sections, one at a time.
 */
@AndroidEntryPoint(ApiClientActivity::class)
class MainActivity : Hilt_MainActivity(), NavigationView.OnNavigationItemSelectedListener {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var billingManager: BillingManager

    private val fragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        drawerLayout = findViewById(R.id.drawer_layout)
        // open and close are the accessibility texts announced when the drawer opens or closes.
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close)
        drawerLayout.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // syncState makes the toggle's icon match the drawer's current state, which matters after
        // recreation with the drawer open.
        drawerToggle.syncState()
        navigationView = findViewById(R.id.navigation_view)
        navigationView.init(this)
        billingManager = BillingManager(this, true)
        // Only on first creation: after a rotation the FragmentManager restores whichever section
        // was showing.
        if (savedInstanceState == null) renderFragment(TeacherFragment())
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_teacher -> renderFragment(TeacherFragment())
            R.id.navigation_dictionary -> renderFragment(DictionaryFragment())
            R.id.navigation_statistics -> renderFragment(StatisticsFragment())
            R.id.navigation_settings -> renderFragment(SettingsFragment())
            R.id.navigation_notifications -> renderFragment(BaseNotificationFragment())
            // Exit finishes the activity; the drawer is still closed below and the item still
            // counts as handled.
            R.id.navigation_exit -> finish()
        }
        drawerLayout.closeDrawers()
        // Returning true lets the navigation view show the item as selected.
        return true
    }

    fun renderFragment(fragment: Fragment) {
        // The replace is not added to the back stack, so Back never returns to the previous
        // section and goes to the fragment's onBackPressed instead.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        navigationView.refreshTime()
    }

    /**
     * The toggle consumes the home button to open or close the drawer, so other items fall through
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) navigationView.initSignInButton(this)
        else fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A BaseFragment's onBackPressed returns Unit, which is non-null, so super runs only when the
     * current fragment is absent or not a BaseFragment.
     */
    override fun onBackPressed() {
        (fragment as? BaseFragment)?.onBackPressed() ?: super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        billingManager.destroy()
    }
}
