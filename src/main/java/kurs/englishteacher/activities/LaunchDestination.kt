/*
 * Names the two screens the launcher can open once its startup work is done.
 */
package kurs.englishteacher.activities

enum class LaunchDestination {
    FIRST_ACTIVITY, MAIN_ACTIVITY
}
