/*
 * Exposes the views of one paragraph row and its height, which ParagraphConfigurator styles (en
 * with the source settings, ru with the translation settings) and ParagraphHeightCalculator
 * measures.
 */
package com.welretro.smartbook.shared

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView

interface ParagraphInterface {
    val translator: AppCompatImageView get
    val ru: TextView
    val en: TextView
    val translate: ImageView
    val bookmark: ImageView
    val play: ImageView
    val line: View
    val progress: ProgressBar
    val bookmarkLine: View
    val divider: View

    fun height(): Int
}
