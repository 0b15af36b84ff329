// Stand-in for com.afollestad:material-dialogs 0.9.x (not served here in a form this stack runs).
package com.afollestad.materialdialogs;

/** The dialog button that was clicked. */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
