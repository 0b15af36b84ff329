/*
 * Shows a list of boolean settings as rows, each with a switch, a name and an optional annotation,
 * and reads each switch state from SharedPrefs on bind. A user toggle, by tapping the row or the
 * switch, writes the new value back to the preferences, posts the setting's optional listener to
 * the main thread and marks the adapter as changed. Binding and the change listener share each
 * holder's binding flag, so updates made during bind never write back.
 */
package com.welretro.smartbook.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.welretro.smartbook.shared.BaseActivity
import com.welretro.smartbook.shared.extensions.setGone
import com.welretro.smartbook.shared.extensions.setVisible
import com.welretro.smartbook.shared.preferences.KeyValue
import com.welretro.smartbook.shared.preferences.SharedPrefs
import com.welretro.smartdictionary.settings.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SettingsAdapter(
    val activity: BaseActivity,
    val prefs: SharedPrefs,
    val items: List<Setting>
) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    /**
     * Set to true by the first user toggle and never reset by this class.
     */
    var settingsChanged = false

    fun getItem(position: Int) = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_check_box, parent, false)
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class Setting(
        val keyValue: KeyValue<*>,
        @StringRes val nameId: Int,
        @StringRes val annotationId: Int = 0,
        val listener: Runnable? = null
    )

    inner class ViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        // Set while bind() updates the switch so the change listener ignores it
        private var binding = false
        private val switchView: SwitchCompat = view.findViewById(R.id.settings_check_box_checkbox)
        private val name: TextView = view.findViewById(R.id.settings_check_box_label)
        private val annotation: TextView = view.findViewById(R.id.settings_check_box_annotation_label)

        init {
            // Tapping anywhere on the row flips the switch, which fires the change listener below.
            view.setOnClickListener {
                switchView.isChecked = !switchView.isChecked
            }
            switchView.setOnCheckedChangeListener { _, isChecked ->
                if (binding) return@setOnCheckedChangeListener
                // bindingAdapterPosition is NO_POSITION when the holder no longer maps to an item,
                // and such toggles are dropped without writing.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    prefs.put(item.keyValue, isChecked)
                    item.listener?.let {
                        // The listener runs in a later main-thread dispatch, after the preference
                        // write has already happened.
                        GlobalScope.launch(Dispatchers.Main) {
                            it.run()
                        }
                    }
                    settingsChanged = true
                }
            }
        }

        fun bind(setting: Setting) {
            binding = true
            name.setText(setting.nameId)
            if (setting.annotationId != 0) {
                annotation.setVisible()
                annotation.setText(setting.annotationId)
            } else {
                annotation.setGone()
            }
            switchView.isChecked = prefs.getBool(setting.keyValue)
            binding = false
        }
    }
}
