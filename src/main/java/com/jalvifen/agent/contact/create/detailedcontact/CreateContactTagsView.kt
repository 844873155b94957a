/*
 * Builds the tags section of the create-contact form: a chip group that shows the tags entered so
 * far, a text input for a new tag, and an "add another" link. Pressing Done with text turns it
 * into a chip, and tags match case-insensitively, so a repeat only clears the input. Tapping a
 * chip or its close icon removes it. When the input loses focus, or Done is pressed on an empty
 * input, the section shows either the input (no tags yet) or the link (tags present). listOfTags
 * stays in step with the chips and is what getValue returns.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.annotation.VisibleForTesting
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactCellItem
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.databinding.CreateFullcontactSingleTagLayoutBinding
import com.jalvifen.agent.ui.hideSoftInput
import com.jalvifen.agent.ui.showSoftInput

class CreateContactTagsView(
    context: Context, attrs: AttributeSet?
) : CobaltCreateContactView(context, attrs) {

    private lateinit var tagsChipGroup: ChipGroup
    private lateinit var tagInputCellItem: CobaltCreateContactCellItem

    /**
     * Both margins are read on first use inside buildView; getDimension gives float pixels and
     * toInt truncates them.
     */
    private val tagsGroupMarginX by lazy { context.resources.getDimension(R.dimen.create_contact_tags_group_margin_x).toInt() }
    private val tagsGroupMarginY by lazy { context.resources.getDimension(R.dimen.create_contact_tags_group_margin_y).toInt() }

    /**
     * Holds a lambda rather than a method reference, so withAddAnother gets a plain click action
     * that calls onAddAnotherPressed.
     */
    private val addAnotherViewClick by lazy { { onAddAnotherPressed() } }
    /**
     * One listener is shared by every chip, for both a body tap and a close-icon tap, so either
     * gesture deletes the tag.
     */
    private val tagsViewClickListener by lazy {
        View.OnClickListener { tagView ->
            val tagText = (tagView as Chip).text
            tagsChipGroup.removeView(tagView)
            listOfTags.remove(tagText)

            // This changes the layout only once the last tag is gone.
            onChipRemoved()
        }
    }

    /**
     * Insertion order matches the chip order; addTag keeps entries unique ignoring case.
     */
    private val listOfTags: MutableList<String> = mutableListOf()

    override val contactTypeField: CreateContactTypeEnum
        get() = CreateContactTypeEnum.TAG

    /**
     * Returns a new array, so changing it leaves the stored tags untouched.
     */
    override fun getValue(): Array<String> {
        return listOfTags.toTypedArray()
    }

    init {
        buildView()
    }

    private fun buildView() {

        tagsChipGroup = ChipGroup(context).apply {
            layoutParams = ChipGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = tagsGroupMarginX
                marginEnd = tagsGroupMarginX
                topMargin = tagsGroupMarginY
                bottomMargin = tagsGroupMarginY
            }

            // Hidden until onChipAdded shows it for the first tag.
            visibility = View.GONE
            setChipSpacingResource(R.dimen.create_contact_tags_group_chips_spacing)
        }

        tagInputCellItem = cellItem().apply {
            visibility = View.VISIBLE

            withHint(R.string.add_tags_hint)
            withImeOptions(EditorInfo.IME_ACTION_DONE)
            withFieldLabel(R.string.fragment_create_contact_tags_field_label)
            withCommonKeyboard()
            withKeyboardActionListener { actionId ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Empty input moves focus onward instead of adding a tag; returning true marks
                    // the Done action as handled.
                    if (cellValue.isNullOrEmpty()) jumpToNextInputField()
                    else addTag(cellValue)

                    return@withKeyboardActionListener true

                } else {
                    return@withKeyboardActionListener false
                }
            }

            // Leaving the field hides the keyboard and, when tags exist, swaps the input for the
            // "add another" link.
            withFieldFocusListener { hasFocus ->
                if (!hasFocus) {
                    toggleInputFieldAndAddAnotherView()
                    hideSoftInput(this)
                }
            }
        }

        createContact.apply {
            withTitle(R.string.cobalt_profile_tags)
            appendView(tagsChipGroup)
            appendView(tagInputCellItem)
            withAddAnother(R.string.create_contact_add_another_tag, addAnotherViewClick)

            // No tags exist yet, so only the input is shown at first.
            hideAddAnotherView()
        }
    }

    @VisibleForTesting
    internal fun addTag(tagText: String?) {

        // Null, empty or whitespace-only text is ignored and left in the input.
        if (tagText.isNullOrBlank()) return

        // With "VIP" stored, entering "vip" only clears the input and adds nothing.
        if (listOfTags.any { it.equals(tagText, true) }) {
            tagInputCellItem.clear()
            return
        }

        val newChip = createChip(tagText)

        // The chip and the list entry are added together so the two stay in step.
        tagsChipGroup.addView(newChip)
        listOfTags.add(tagText)
        onChipAdded()
    }

    private fun createChip(tagText: String): Chip {
        val layoutInflater = LayoutInflater.from(context)

        // Inflated without a parent; the ChipGroup attaches the chip in addTag.
        return CreateFullcontactSingleTagLayoutBinding.inflate(layoutInflater, null, false).apply {
            root.text = tagText
            root.setOnCloseIconClickListener(tagsViewClickListener)
            root.setOnClickListener(tagsViewClickListener)
        }.root
    }

    private fun onChipAdded() {
        tagInputCellItem.clear()
        tagsChipGroup.visibility = View.VISIBLE
    }

    private fun onChipRemoved() {
        // Removing the last tag returns the section to its starting layout.
        if (listOfTags.isEmpty()) {
            tagsChipGroup.visibility = View.GONE
            tagInputCellItem.visibility = View.VISIBLE
            createContact.hideAddAnotherView()
        }
    }

    @VisibleForTesting
    internal fun onAddAnotherPressed() {
        createContact.hideAddAnotherView()
        tagInputCellItem.visibility = View.VISIBLE
        tagInputCellItem.focus(true)
    }

    private fun toggleInputFieldAndAddAnotherView() {

        if (listOfTags.isEmpty()) {
            tagInputCellItem.visibility = View.VISIBLE
            createContact.hideAddAnotherView()
        } else {
            tagInputCellItem.visibility = View.GONE
            createContact.showAddAnotherView()
        }
    }

    @VisibleForTesting
    internal fun jumpToNextInputField() {
        // focusSearch can return null when no view lies below, and then only the toggle runs.
        focusSearch(View.FOCUS_DOWN)?.run {
            requestFocus()
            showSoftInput(this)
        }

        toggleInputFieldAndAddAnotherView()
    }

    /**
     * Tags are appended to any already present and pass through addTag, so blanks and case-only
     * duplicates are dropped; the toggle then picks the input or the link based on the final
     * count.
     */
    override fun setValue(vararg value: String) {
        // Since tags can have more than one value
        value.forEach { tag -> addTag(tag) }
        toggleInputFieldAndAddAnotherView()
    }
}
