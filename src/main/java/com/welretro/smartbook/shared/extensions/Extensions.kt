/*
 * Adds one-line helpers for sharing files, finding views, reading text, comparing dates and
 * loading images.
 */
package com.welretro.smartbook.shared.extensions

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.welretro.smartbook.shared.DateTime
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The authority is the package name plus ".provider", which must match a declared FileProvider, or
 * getUriForFile throws.
 */
fun File.sharingUri(context: Context): Uri =
    FileProvider.getUriForFile(context, context.packageName + ".provider", this)

fun AppCompatActivity.findView(id: Int): View = findViewById(id)

fun AppCompatActivity.onClick(id: Int, listener: (view: View) -> Unit) {
    findView(id).setOnClickListener { listener(it) }
}

fun TextView.text(): String {
    return this.text.toString()
}

/**
 * abs makes the order irrelevant, and partial days truncate: 36 hours apart gives 1.
 */
fun Date.daysBetween(date: Date): Int {
    return TimeUnit.DAYS.convert(
        Math.abs(this.time - date.time),
        TimeUnit.MILLISECONDS
    ).toInt()
}

fun Date.formatDate(): String {
    return DateTime.DATE_FORMAT.format(this)
}

/**
 * An undecodable file yields a null bitmap, which clears the view; an OutOfMemoryError is printed
 * and the previous image stays.
 */
fun ImageView.setImage(file: File) {
    try {
        this.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
    } catch (e: OutOfMemoryError) {
        e.printStackTrace()
    }
}
