/*
 * Edits the translation list of a WordCreatingKit in a RecyclerView. Each row shows one
 * TranslationItem's text, checked flag and context icon. The row's listeners write every edit
 * straight back into kit.translations at the holder's position, so the kit is the only store the
 * adapter reads from and writes to.
 */
package kurs.englishteacher.dictionary

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import java.io.Serializable

import kurs.englishteacher.R
import kurs.englishteacher.interfaces.TextChangeListener

class WordEditingAdapter : RecyclerView.Adapter<WordEditingAdapter.ViewHolder> {

    /**
     * Rows map one-to-one onto kit.translations indexes, and the ViewHolder listeners rely on this
     * when they write back through adapterPosition.
     */
    override fun getItemCount() = kit.translations.size

	val kit: WordCreatingKit

	constructor(kit: WordCreatingKit) {
		this.kit = kit
	}

	// Invalid if a checked translation is empty or nothing is checked at all
	fun isValid(): Boolean {
		for (it in kit.translations) {
			// For example, items ("", checked) and ("cat", checked) fail here even though one
			// usable translation exists.
			if (it.text.isEmpty() && it.checked) return false
		}
		return kit.getCheckedTranslations().isNotEmpty()
	}

	/**
	 * Checked items go to index 0, so they show at the top, and unchecked ones go to the end. Text
	 * is lowercased with the default locale before it is stored.
	 */
	fun add(translation: String, enabled: Boolean, context: String) {
		if (enabled) kit.translations.add(0, TranslationItem(enabled, translation.toLowerCase(), context))
		else kit.translations.add(TranslationItem(enabled, translation.toLowerCase(), context))
	}

	/**
	 * Supports `text in adapter`. The first item with exactly equal text decides, so an unchecked
	 * match returns false even if a later duplicate is checked.
	 */
	operator fun contains(text: String): Boolean {
		for (translationItem in kit.translations) {
			if (translationItem.text == text) return translationItem.checked
		}
		return false
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
		ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.update_item, parent, false))

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		// setText and isChecked fire the row listeners, which write these same values back into
		// the item.
		holder.translation.setText(kit.translations[position].text)
		holder.enabled.isChecked = kit.translations[position].checked
		// A gray icon marks a translation with no context yet.
		holder.context.setImageResource(
			if (kit.translations[position].context.isEmpty()) R.drawable.ic_attach_gray
			else R.drawable.ic_attach
		)
	}

	inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

		val translation: EditText = view.findViewById(R.id.update_item_edit)
		val enabled: CheckBox = view.findViewById(R.id.update_item_check_box)
		val context: ImageView = view.findViewById(R.id.update_item_context)

		init {
			enabled.setOnCheckedChangeListener { buttonView, isChecked ->
				kit.translations[adapterPosition].checked = isChecked
			}
			context.setOnClickListener {
				val editText = EditText(view.context)
				editText.isSingleLine = false
				editText.setText(kit.translations[adapterPosition].context)
				MaterialDialog.Builder(view.context)
					.customView(editText, false)
					.positiveText(android.R.string.ok)
					.negativeText(R.string.cancel)
					.onPositive { dialog, which ->
						kit.translations[adapterPosition].context = editText.text.toString()
						// A full refresh is needed so the icon switches between gray and colored
						// once the context becomes empty or non-empty.
						notifyDataSetChanged()
					}
					.show()
			}
			translation.addTextChangedListener(object : TextChangeListener() {
				override fun afterTextChanged(s: Editable) {
					// Each keystroke updates the item, so isValid and contains see edits at once.
					kit.translations[adapterPosition].text = s.toString()
				}
			})
		}

	}

	class TranslationItem(var checked: Boolean, var text: String, var context: String) : Serializable

}
