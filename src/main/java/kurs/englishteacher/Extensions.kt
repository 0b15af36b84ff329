/*
 * Small extensions and top-level helpers used across the app: crash reporting to Firebase
 * Crashlytics, string case and quoting helpers, view visibility, lookup and click wiring, a
 * FileProvider URI builder and access to the Hilt entry point. The @JvmName top-level functions
 * give Java callers the same behaviour under distinct names.
 */
package kurs.englishteacher

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dagger.hilt.android.EntryPointAccessors

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kurs.englishteacher.di.AppComponent

/**
 * Prints the stack trace, adds msg as a Crashlytics log line when given, then records the
 * throwable as a non-fatal report.
 */
fun exception(e: Throwable, msg: String? = null) {
    e.printStackTrace()
    if (msg != null) FirebaseCrashlytics.getInstance().log(msg)
    FirebaseCrashlytics.getInstance().recordException(e)
}

/**
 * True if the string ends with any of the suffixes, ignoring case; "Photo.JPG".endsWith(".jpg",
 * ".png") is true, and no suffixes gives false.
 */
fun String.endsWith(vararg endings: String): Boolean {
    endings.forEach {
        if (endsWith(it, ignoreCase = true)) return true
    }
    return false
}

inline fun <reified VM : ViewModel> FragmentActivity.viewModelProvider(provider: ViewModelProvider.Factory)
        = ViewModelProviders.of(this, provider).get(VM::class.java)

fun TextView.text() = text.toString()

@JvmName("textOf")
fun text(view: TextView) = view.text()

/**
 * Uppercases only the first character; strings of length 0 or 1 are uppercased whole, so "a"
 * becomes "A" and "" stays empty.
 */
fun String.upperCaseFirst(): String = if (length > 1) substring(0,1).toUpperCase() + substring(1) else toUpperCase()

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

@JvmName("makeVisibleView")
fun makeVisible(view: View) = view.makeVisible()

@JvmName("setInvisibleView")
fun setInvisible(view: View) = view.setInvisible()

@JvmName("makeGoneView")
fun makeGone(view: View) = view.makeGone()

fun Activity.findView(id: Int): View = findViewById(id)

fun View.findView(id: Int): View = findViewById(id)

@JvmName("findTypedView")
fun <T : View> Activity.findView(id: Int): T = findViewById(id)

@JvmName("findViewIn")
fun <T : View> findView(activity: Activity, id: Int): T = activity.findViewById(id)

@JvmName("findViewIn")
fun <T : View> findView(view: View, id: Int): T = view.findViewById(id)

fun View.setTextForTextView(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

fun View.setTextForTextView(id: Int, textId: Int) {
    findViewById<TextView>(id).setText(textId)
}

fun ViewGroup.getViews() = ArrayList<View>().apply {
    for (i in 0 until childCount) this.add(getChildAt(i))
}

fun Activity.onClick(id: Int, listener: (View) -> Unit)
        = findView(id).setOnClickListener { view -> listener(view) }


fun View.onClick(id: Int, listener: () -> Unit)
        = findView(id).setOnClickListener { listener() }


fun AppCompatActivity.setTextForTextView(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}


/**
 * Doubles single quotes for use inside a SQL string literal, so it's becomes it''s.
 */
fun String.asSqlParam() = replace("'", "''")

fun String.upperCase() = toUpperCase(Locale.getDefault())

fun String.lowerCase() = toLowerCase(Locale.getDefault())

/**
 * The authority is the package name plus ".provider", so a FileProvider with exactly that
 * authority must be declared for this call to succeed.
 */
fun File.getUri(context: Context): Uri = FileProvider.getUriForFile(context, context.packageName + ".provider", this)

fun Context.component() = EntryPointAccessors.fromApplication(this, AppComponent::class.java)
