/*
 * A card row with an optional icon, a title, a value and a divider, set up through chained with*
 * calls. Long-pressing the row or its value copies the title and value to the clipboard as plain
 * text and shows an info toast. After the row is attached, a value longer than two lines is
 * collapsed with an ellipsis and a show-more control appears. The collapsed flag decides which way
 * that control toggles next.
 */
package com.jalvifen.agent.cobalt.card

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.CobaltCardCellItemBinding

class CobaltCardCellItem(
    context: Context,
    attrs: AttributeSet?
) :
    LinearLayout(context, attrs) {

    private val themeColorsController by lazy {
        (context.applicationContext as? DependencyManager)?.themeColorsController
    }

    private var _binding: CobaltCardCellItemBinding? = null
    private val binding get() = _binding!!

    /**
     * True while the value is limited to VALUE_MAX_LINES_VISIBLE lines. showMoreClickListener uses
     * it to choose between expanding and collapsing.
     */
    private var collapsed: Boolean = false

    init {
        _binding = CobaltCardCellItemBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        binding.cardCellDivider.visibility = DIVIDER_DEFAULT_VISIBILITY
        isLongClickable = true
        setOnLongClickListener { this.onLongClickListener(it) }
        binding.cardCellShowMore.setOnClickListener { this.showMoreClickListener(it) }
        binding.cardCellValue.setOnLongClickListener { this.onLongClickListener(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Runs on attach, so it sees whatever value withValue set before the row joined the
        // window.
        removeUnderlines(
            context,
            themeColorsController,
            binding.cardCellValue.text
        )

        // lineCount is only known after layout, so the check is posted. For example, a three-line
        // value collapses to two lines and reveals show-more, while a value of two lines or fewer
        // leaves the control hidden.
        binding.cardCellValue.post {
            if (binding.cardCellValue.lineCount <= VALUE_MAX_LINES_VISIBLE) return@post
            collapseContent()
            binding.cardCellShowMore.visibility = View.VISIBLE
        }
    }

    fun withTitle(title: String): CobaltCardCellItem {
        binding.cardCellTitle.text = title
        return this
    }

    fun withValue(content: String, clickListener: (() -> Unit)? = null): CobaltCardCellItem {
        binding.cardCellValue.text = content
        // The container listener is set even when clickListener is null, and a click then does
        // nothing.
        binding.cardCellValueContainer.setOnClickListener { clickListener?.invoke() }
        return this
    }

    fun withIcon(@DrawableRes iconResId: Int?): CobaltCardCellItem {
        if (iconResId != null) {
            binding.cardCellIcon.setImageResource(iconResId)
            // Keeps the resource id on the view as its tag.
            binding.cardCellIcon.tag = iconResId
            binding.cardCellIcon.visibility = View.VISIBLE
        } else {
            binding.cardCellIcon.visibility = View.GONE
        }
        return this
    }

    fun withDivider(divider: Boolean): CobaltCardCellItem {
        // false uses INVISIBLE rather than GONE, so the divider keeps its space and row heights
        // stay equal.
        binding.cardCellDivider.visibility = if (divider) View.VISIBLE else View.INVISIBLE
        return this
    }

    /**
     * The title text is the clip label. Returning true consumes the long press, so no click
     * follows it.
     */
    private fun onLongClickListener(view: View): Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(binding.cardCellTitle.text, binding.cardCellValue.text)
        clipboard.setPrimaryClip(clip)
        CobaltToast.makeInfoText(
            context,
            R.string.cobalt_card_cell_copied_to_clipboard,
            Toast.LENGTH_SHORT
        ).show()
        return true
    }

    private fun showMoreClickListener(view: View) {
        if (collapsed) expandContent() else collapseContent()
    }

    private fun collapseContent() {
        // expandContent leaves ellipsize set, but with maxLines at Integer.MAX_VALUE no line is
        // cut.
        binding.cardCellValue.ellipsize = TextUtils.TruncateAt.END
        binding.cardCellValue.maxLines = VALUE_MAX_LINES_VISIBLE
        binding.cardCellShowMore.text =
            context.getString(R.string.cobalt_card_cell_item_show_more)
        collapsed = true
    }

    private fun expandContent() {
        binding.cardCellValue.maxLines = Integer.MAX_VALUE
        binding.cardCellShowMore.text =
            context.getString(R.string.cobalt_card_cell_item_show_less)
        collapsed = false
    }

    companion object {
        private const val VALUE_MAX_LINES_VISIBLE = 2
        private const val DIVIDER_DEFAULT_VISIBILITY = View.INVISIBLE
    }
}
