/*
 * Shows a splash screen with a fading image and a random hint while startup work runs, then opens
 * the next screen. Core.execute gets two lambdas: the first calls DateTime.check and
 * QuestionManager.getTestManager, and the second picks a LaunchDestination from whether the enword
 * table has rows. That choice passes through the launchDestination LiveData, whose observer starts
 * the matching activity and finishes the splash.
 */
package kurs.englishteacher.activities

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import java.util.Random
import kurs.englishteacher.ConstArrays
import kurs.englishteacher.Core
import kurs.englishteacher.DateTime
import kurs.englishteacher.R
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.findView
import kurs.englishteacher.interfaces.AnimationListener
import kurs.englishteacher.setInvisible
import kurs.englishteacher.teacher.QuestionManager

class LauncherActivity : AppCompatActivity() {

    /**
     * Written once, by the second lambda passed to Core.execute, and read only by the observer
     * registered in onCreate.
     */
    val launchDestination = MutableLiveData<LaunchDestination>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash)

        Core.execute({
            DateTime.check()

            QuestionManager.getTestManager()
        }, {
            // Assigning value rather than postValue requires this lambda to run on the main
            // thread. Any enword rows lead to MainActivity, and an empty table leads to
            // FirstActivity.
            launchDestination.value = when (DBHelper.getHelper().size("enword") > 0) {
                true -> LaunchDestination.MAIN_ACTIVITY
                false -> LaunchDestination.FIRST_ACTIVITY
            }
        })

        val animation = AnimationUtils.loadAnimation(this, R.anim.alpha)
        findView<ImageView>(R.id.splash_image).startAnimation(animation)
        // One index picks both the hint image and its text, so ConstArrays.HINT_IMAGES and
        // R.array.hint_list must list hints in the same order, and the text array must be at least
        // as long.
        val hintIndex = Random().nextInt(ConstArrays.HINT_IMAGES.size)
        findViewById<ImageView>(R.id.splash_hint_image).setImageResource(ConstArrays.HINT_IMAGES[hintIndex])
        findViewById<TextView>(R.id.splash_text).text = resources.getStringArray(R.array.hint_list)[hintIndex]

        animation.setAnimationListener(object : AnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                findView<ImageView>(R.id.splash_image).setInvisible()
            }
        })

        // LiveData hands its latest value to an observer once the activity is started, so a
        // destination set before this line still arrives. finish removes the splash so that Back
        // does not return to it.
        launchDestination.observe(this) {
            when (it) {
                LaunchDestination.FIRST_ACTIVITY -> startActivity(Intent(this, FirstActivity::class.java))
                LaunchDestination.MAIN_ACTIVITY -> startActivity(Intent(this, MainActivity::class.java))
            }

            finish()
        }
    }
}
