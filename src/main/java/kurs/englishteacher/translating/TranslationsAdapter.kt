/*
 * Shows lookup results in an expandable list: each Variant becomes a group row with its text and
 * pos, and each Translation in it becomes a child row. The library adapter takes the group items
 * and asks each GroupItem for its children. Each holder is inflated from its layout and filled by
 * the bind methods. Tapping a group row or its add icon opens word creation for that variant,
 * which is fetched by position from the separate variants list.
 */
package kurs.englishteacher.translating

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent
import kurs.englishteacher.Animator
import kurs.englishteacher.R
import kurs.englishteacher.activities.BaseActivity
import kurs.englishteacher.dictionary.WordCreatingActivity
import kurs.englishteacher.findView
import kurs.englishteacher.makeGone
import kurs.englishteacher.upperCaseFirst
import kurs.englishteacher.web.Translation
import kurs.englishteacher.web.Variant

/**
 * The variants and items lists must hold the same variants in the same order, because a group
 * click indexes variants by the group's adapter position.
 */
class TranslationsAdapter(private val activity: BaseActivity,
                          private val variants: List<Variant>,
                          items: List<GroupItem>) : ExpandableRecyclerAdapter<TranslationsAdapter.GroupItem, Translation, TranslationsAdapter.GroupHolder, TranslationsAdapter.ChildHolder>(items) {

    /**
     * Wraps one Variant as a group whose children are the variant's tr list, and every group
     * starts expanded.
     */
    class GroupItem(val variant: Variant) : Parent<Translation> {
        var title = ""
        override fun getChildList(): List<Translation> {
            return variant.tr
        }

        override fun isInitiallyExpanded(): Boolean {
            return true
        }
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): GroupHolder {
        return GroupHolder(LayoutInflater
                .from(activity)
                .inflate(R.layout.translation_item, parentViewGroup, false))
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): ChildHolder {
        return ChildHolder(LayoutInflater.from(activity).inflate(R.layout.translation_subitem, childViewGroup, false))
    }

    override fun onBindParentViewHolder(parentViewHolder: GroupHolder, position: Int, parent: GroupItem) {
        parentViewHolder.word.text = parent.variant.text
        parentViewHolder.pos.text = parent.variant.pos
    }

    /**
     * The title is the text passed through upperCaseFirst, followed by " - " and the joined
     * synonyms when there are any, so synonyms jog and sprint make it end in " - jog, sprint".
     */
    override fun onBindChildViewHolder(childViewHolder: ChildHolder, position: Int, positionWithinParent: Int, translation: Translation) {
        val syn = translation.synonyms
        var title = translation.text.upperCaseFirst()
        if (syn.isNotEmpty()) {
            title += " - $syn"
        }
        childViewHolder.subItemWord.text = title

        val ex = translation.getExamples()
        if (ex.isEmpty()) {
            childViewHolder.subItemEx.makeGone()
        } else {
            // Holders are reused, so a view that makeGone changed for an earlier translation must
            // be set visible again here.
            childViewHolder.subItemEx.visibility = View.VISIBLE
            childViewHolder.subItemEx.text = ex
        }

        val means = translation.means
        if (means.isEmpty()) {
            childViewHolder.subItemSyn.makeGone()
        } else {
            childViewHolder.subItemSyn.visibility = View.VISIBLE
            childViewHolder.subItemSyn.text = means
        }
    }

    inner class ChildHolder(itemView: View) : ChildViewHolder<Translation>(itemView) {
        var subItemSyn: TextView = itemView.findViewById(R.id.translation_sub_item_syn)
        var subItemEx: TextView = itemView.findViewById(R.id.translation_sub_item_ex)
        var subItemWord: TextView = itemView.findViewById(R.id.translation_sub_item_word)
    }

    inner class GroupHolder(itemView: View) : ParentViewHolder<GroupItem, Translation>(itemView), View.OnClickListener {
        var word: TextView = itemView.findViewById(R.id.translation_item_word)
        var pos: TextView = itemView.findViewById(R.id.translation_item_pos)
        private var addImage: ImageView = itemView.findViewById(R.id.translation_item_sub_add)

        init {

            addImage.setOnClickListener(this)
            findView<View>(itemView, R.id.translation_item_root).setOnClickListener(this)
        }

        /**
         * The rotate animation on the add icon plays at the same time as word creation opens for
         * the clicked group's variant.
         */
        override fun onClick(v: View) {
            Animator.animate(activity, R.anim.rotate, addImage, null)
            WordCreatingActivity.open(activity, variants[parentAdapterPosition])
        }
    }


}
