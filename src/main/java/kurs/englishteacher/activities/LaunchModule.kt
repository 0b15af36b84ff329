/*
 * Decides which screen the app opens on: building the module runs startup work through
 * Core.execute, then publishes MAIN_ACTIVITY or FIRST_ACTIVITY in launchDestination.
 */
package kurs.englishteacher.activities

import androidx.lifecycle.MutableLiveData
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kurs.englishteacher.Core
import kurs.englishteacher.DateTime
import kurs.englishteacher.db.DBHelper
import kurs.englishteacher.teacher.QuestionManager

@Module
@InstallIn(SingletonComponent::class)
class LaunchModule {
    /**
     * Holds no value until the second block passed to Core.execute assigns it, so observers
     * receive nothing before then.
     */
    val launchDestination = MutableLiveData<LaunchDestination>()

    init {
        Core.execute(
            {
                DateTime.check()
                QuestionManager.getTestManager()
            },
            {
                // Go to the main screen once words are stored, otherwise start with the first-run screen
                launchDestination.value = if (DBHelper.getHelper().size("enword") > 0) {
                    LaunchDestination.MAIN_ACTIVITY
                } else {
                    LaunchDestination.FIRST_ACTIVITY
                }
            }
        )
    }

    /**
     * Builds a fresh LaunchModule on each call, so every provided instance repeats the startup
     * work in its init block.
     */
    @Provides fun provideLaunchModule(): LaunchModule {
        return LaunchModule()
    }
}
