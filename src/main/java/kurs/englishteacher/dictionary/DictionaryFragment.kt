/*
 * Shows the user's word list in a RecyclerView and lets them search, filter, sort and export it.
 * The list comes from an adapter. A search box picks which adapter is used: a query that starts
 * with a Cyrillic letter uses a TargetDictionaryAdapter, and any other query uses a
 * SourceDictionaryAdapter. A boom menu, set up on the first layout pass, toggles a favourites
 * filter, changes the sort order or opens a save dialog. The filter text and the favourite flag
 * live in fields, so they can be replayed whenever the adapter is swapped. Saving writes a file to
 * the cache directory and shares it through a FileProvider URI.
 */
package kurs.englishteacher.dictionary

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.nightonke.boommenu.BoomMenuButton
import com.nightonke.boommenu.Types.BoomType
import com.nightonke.boommenu.Types.ButtonType
import com.nightonke.boommenu.Types.ClickEffectType
import com.nightonke.boommenu.Types.PlaceType
import com.nightonke.boommenu.Util

import java.io.File
import java.util.Locale

import kurs.englishteacher.MainApplication
import kurs.englishteacher.R
import kurs.englishteacher.activities.BlankActivity
import kurs.englishteacher.component
import kurs.englishteacher.files.FileHelper
import kurs.englishteacher.fragments.BaseFragment
import kurs.englishteacher.fragments.dictionary.SamplesFragment
import kurs.englishteacher.views.CleanableEditText

class DictionaryFragment : BaseFragment() {
    /**
     * Lowercased search text, applied again after every adapter swap. It is reset to empty when
     * the search view closes and after the samples screen is opened.
     */
    private var filter: String = ""
    /**
     * Whether the favourites view is on. It picks the icon of sub-button 0, and show() replays
     * adapter.favorite() on a new adapter only while it is true.
     */
    private var favorite = false
    private lateinit var listView: RecyclerView
    private lateinit var adapter: DictionaryAdapter
    /**
     * Assigned on the first global layout pass; the isInitialized check below relies on it staying
     * unset until then.
     */
    private lateinit var favoriteButton: BoomMenuButton

    override val name = "DictionaryFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Throws if the hosting activity has no action bar.
        getActionBar()!!.title = ""
        val view = inflater.inflate(R.layout.dictionary, null)
        listView = view.findViewById(R.id.list_view)
        // one column in portrait, two otherwise
        val spanCount = if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            1
        } else {
            2
        }
        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        this.listView.layoutManager = layoutManager
        val activity = requireActivity()
        val tts = requireContext().component().tts()
        // Starts on the source side, which is the same side show(true) expects, so the first
        // English query keeps this adapter.
        adapter = SourceDictionaryAdapter(activity, tts)
        this.listView.adapter = adapter

        // This runs on every global layout pass; the button is set up on the first one only.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            if (::favoriteButton.isInitialized) return@addOnGlobalLayoutListener
            favoriteButton = view.findViewById(R.id.dictionary_favorite_button)
            initFavoriteButton()
            favoriteButton.setDelay(0)
            favoriteButton.setRotateDegree(0)
            favoriteButton.setClickEffectType(ClickEffectType.NORMAL)
            // These indices must follow the drawable order in initFavoriteButton. For example,
            // index 1 has the rating-down icon and sorts by rating ascending. Reordering one list
            // without the other gives icons that do not match their actions.
            favoriteButton.setOnSubButtonClickListener {
                when(it) {
                    0 -> {
                        // The flag and the adapter call change together on each tap, so show() can
                        // rebuild the same state on a fresh adapter.
                        favorite = !favorite
                        adapter.favorite()
                        // Rebuilds the menu so that sub-button 0 switches between the favourite
                        // and not-favourite icons.
                        initFavoriteButton()
                        // An empty list after toggling means there are no favourites yet, so a
                        // hint is shown.
                        if (adapter.itemCount == 0)
                            Toast.makeText(this@DictionaryFragment.activity, R.string.add_to_favorite, Toast.LENGTH_LONG).show()
                    }
                    1 -> adapter.orderBy(DictionaryAdapter.Order.RATING, DictionaryAdapter.Sort.ASC)
                    2 -> adapter.orderBy(DictionaryAdapter.Order.TIME, DictionaryAdapter.Sort.DESC)
                    3 -> adapter.orderBy(DictionaryAdapter.Order.WORD, DictionaryAdapter.Sort.DESC)
                    4 -> adapter.orderBy(DictionaryAdapter.Order.WORD, DictionaryAdapter.Sort.ASC)
                    5 -> adapter.orderBy(DictionaryAdapter.Order.RATING, DictionaryAdapter.Sort.DESC)
                    6 -> showDialog(this@DictionaryFragment.activity)
                }
            }
        }
        return view
    }

    private fun initFavoriteButton() {
        // Posting defers the setup until the button's message queue runs, after the current layout
        // pass.
        favoriteButton.post {
            val drawables: Array<Drawable> = arrayOf(
                    ContextCompat.getDrawable(MainApplication.context, if (favorite) R.drawable.ic_not_favorite else R.drawable.ic_favorite)!!,
                    ContextCompat.getDrawable(MainApplication.context, R.drawable.ic_rating_down)!!,
                    ContextCompat.getDrawable(MainApplication.context, R.drawable.ic_sort_by_time)!!,
                    ContextCompat.getDrawable(MainApplication.context, R.drawable.ic_sort_up)!!,
                    ContextCompat.getDrawable(MainApplication.context, R.drawable.ic_sort_down)!!,
                    ContextCompat.getDrawable(MainApplication.context, R.drawable.ic_rating_up)!!,
                    ContextCompat.getDrawable(MainApplication.context, R.drawable.ic_action_save)!!
            )
            // Each pair holds the theme colour at index 1 and a pressed shade derived from it at
            // index 0.
            val colors: Array<IntArray?> = arrayOfNulls(drawables.size)
            for (i in drawables.indices) {
                colors[i] = IntArray(2)
                colors[i]!![1] = ContextCompat.getColor(MainApplication.context, R.color.theme_color)
                colors[i]!![0] = Util.getInstance().getPressedColor(colors[i]!![1])
            }

            // A NullPointerException from init is printed and otherwise ignored, so the fragment
            // keeps running.
            try {
                // Seven labels, one per drawable; CIRCLE_7_3 also places seven sub-buttons, so all
                // three counts must change together.
                favoriteButton.init(drawables, Array(7) { "" }, colors, ButtonType.CIRCLE, BoomType.LINE,
                        PlaceType.CIRCLE_7_3, null, null,
                        null, null, null
                        , null, null)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return onClick(item.itemId, item)
    }

    /**
     * Returns true for the two handled items and hands any other item to the base class.
     */
    private fun onClick(id: Int, item: MenuItem): Boolean {
        val activity = requireActivity()
        return when (id) {
            R.id.action_add -> {
                WordCreatingActivity.open(requireActivity())
                true
            }
            R.id.add_words -> {
                val intent = Intent(activity, BlankActivity::class.java)
                intent.putExtra("BlankActivity", SamplesFragment::class.java.name)
                // The request code ACTION_WITH_ONE_WORD is what onActivityResult checks before
                // refreshing the adapter.
                activity.startActivityForResult(intent, ACTION_WITH_ONE_WORD)
                // Clears the filter and applies it, so the full list is shown after words are
                // added.
                filter = ""
                adapter.filter(filter)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Result code and data are ignored; any result for this request invalidates the adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ACTION_WITH_ONE_WORD) {
            adapter.invalidate()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_dictionary, menu)
        val actionBar = getActionBar()
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val searchItem = menu.findItem(R.id.action_search)
        // The cast throws if the menu item's action view is not an appcompat SearchView.
        val searchView = MenuItemCompat.getActionView(searchItem) as SearchView
        // Closing the search clears the filter and returns to the source adapter. Returning false
        // keeps SearchView's default close behaviour.
        searchView.setOnCloseListener {
            filter = ""
            show(true)
            false
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // as the text changes.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // An empty query maps to a space below, which counts as non-Cyrillic and selects
                // the source side.
                filter = newText.lowercase(Locale.getDefault())
                // a query starting with a Cyrillic letter switches to the translation side
                val first = if (filter.isEmpty()) {
                    ' '
                } else {
                    filter[0]
                }
                // The range runs from Cyrillic capital А to small я. For example, "кот" starts
                // with 'к', so isEn is false and the target adapter is used. "cat" starts with
                // 'c', so the source adapter is used.
                val isEn = first !in 'А'..'я'
                show(isEn)
                return true
            }
        })
    }

    /**
     * A new adapter is made only when the language side changes, and it takes over the favourite
     * filter and the order of the one it replaces; the current filter is applied in both cases.
     */
    private fun show(isEnAdapter: Boolean) {
        val tts = requireContext().component().tts()
        // Keeps the old adapter so its order and sort can be copied after a swap.
        val previous = adapter
        if (isEnAdapter) {
            if (adapter !is SourceDictionaryAdapter) {
                adapter = SourceDictionaryAdapter(requireActivity(), tts)
                listView.adapter = adapter
            }
        } else {
            if (adapter !is TargetDictionaryAdapter) {
                adapter = TargetDictionaryAdapter(requireActivity(), tts)
                listView.adapter = adapter
            }
        }
        // A reference comparison detects a swap; when the side did not change, only the filter is
        // applied again.
        if (adapter !== previous) {
            if (favorite) adapter.favorite()
            // The new adapter takes the previous sort. For example, TIME/DESC chosen on the source
            // side stays in effect after typing a Cyrillic letter.
            adapter.orderBy(previous.order, previous.sort)
        }
        adapter.filter(filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes only the adapter that is current at the moment the fragment is destroyed.
        adapter.close()
    }

    companion object {
        private fun showDialog(activity: Activity?) {
            // Throws if the fragment has no activity when sub-button 6 is tapped.
            val inflater = activity!!.layoutInflater
            @SuppressLint("InflateParams")
            val view = inflater.inflate(R.layout.save_dialog, null)
            AlertDialog.Builder(activity)
                    .setView(view)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                        val editText: CleanableEditText = view.findViewById(R.id.save_name_edit)
                        // The name is trimmed, so a blank name saves and shares nothing.
                        val name = editText.text.toString().trim()
                        val favorite: SwitchCompat = view.findViewById(R.id.save_favorite)
                        val isFavorite = favorite.isChecked
                        if (name.isNotEmpty()) {
                            save(name, activity, isFavorite)
                            dialogInterface.cancel()
                        }
                    }
                    .show()
        }

        private fun save(fileName: String, activity: Activity, favorite: Boolean) {
            // The file name is the typed name plus the extension string resource, placed in the
            // app's cache directory.
            val file = File(activity.cacheDir, fileName + activity.getString(R.string.extension))
            FileHelper.save(file, favorite)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // The URI comes from the FileProvider below, so the file must lie in a path that the
            // provider is configured to serve.
            shareIntent.putExtra(Intent.EXTRA_STREAM, getUri(activity, file))
            // A wildcard type lets any app that accepts a stream appear in the chooser.
            shareIntent.type = "*/*"
            // Without this flag the receiving app could not read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(shareIntent, "Choose app"))
        }

        /**
         * The authority string must match the provider declared for this app, or getUriForFile
         * fails.
         */
        fun getUri(context: Context, file: File) = FileProvider.getUriForFile(
                context, "kurs.englishteacher.provider", file
        )
        /**
         * The request code shared by the add_words launch and onActivityResult.
         */
        const val ACTION_WITH_ONE_WORD = 1001
    }
}
