/*
 * Closed set of screens that DestinationContract can open; each object carries a class name
 * beginning with a dot, which ActivityNavigator.getActivityIntent receives.
 */
package com.welretro.smartbook.shared

sealed class Destination(val className: String) {
    object SubSettings: Destination(".settings.SubSettingsActivity")
    object Interface: Destination(".settings.InterfaceActivity")
    object Hint: Destination(".reader.HintActivity")
    object Settings: Destination(".settings.SettingsActivity")
    object QuickSettings: Destination(".settings.QuickSettingsActivity")
    object Speech: Destination(".settings.SpeechActivity")
    object Translators: Destination(".ui.settings.translators.TranslatorsActivity")
}
