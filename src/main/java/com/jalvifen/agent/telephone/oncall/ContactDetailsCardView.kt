/*
 * Builds a card that shows a contact's details during a call, with setters a caller uses to fill
 * in and toggle each part. The init block creates the header, the multiple-contacts button, the
 * number cell, the add-contact button, the details section and the integrations section, and
 * passes each to card.appendView. Each part starts hidden, or with its content hidden. The public
 * methods then fill these views and change their visibility. The bindings for the add button, the
 * details and the integrations are set to null in onDetachedFromWindow, so the methods that use
 * them throw after detachment.
 */
package com.jalvifen.agent.telephone.oncall

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltBorderButton
import com.jalvifen.agent.cobalt.CobaltStateDrawableFactory
import com.jalvifen.agent.cobalt.card.CobaltCardCellItem
import com.jalvifen.agent.cobalt.card.CobaltCardView
import com.jalvifen.agent.cobalt.card.CobaltMultipleContactBorderButton
import com.jalvifen.agent.databinding.CobaltCardButtonBinding
import com.jalvifen.agent.databinding.ItemCallDetailsBinding
import com.jalvifen.agent.databinding.ItemContactsIntegrationBinding
import com.jalvifen.agent.telephone.transfer.TransferDetailsView
import com.jalvifen.agent.ui.DrawableState
import com.jalvifen.agent.ui.StateDrawableColor
import com.jalvifen.agent.ui.StateDrawableFactory

/**
 * Its only constructor takes a non-null AttributeSet. card and cardDefaultMargin are inherited
 * from CobaltCardView.
 */
class ContactDetailsCardView(context: Context, attrs: AttributeSet) : CobaltCardView(context, attrs) {

    private lateinit var multipleContactsButton: CobaltBorderButton
    private lateinit var numberView: CobaltCardCellItem
    private lateinit var transferDetailsView: TransferDetailsView

    /**
     * The nullable backing field is read through a !! getter, so any use before init sets it, or
     * after detachment clears it, throws NullPointerException. The two binding pairs below follow
     * the same pattern.
     */
    private var _addContactButtonBinding: CobaltCardButtonBinding? = null
    private val addContactButtonBinding get() = _addContactButtonBinding!!

    private var _detailsContainerBinding: ItemCallDetailsBinding? = null
    private val detailsContainerBinding get() = _detailsContainerBinding!!

    private var _integrationContainerBinding: ItemContactsIntegrationBinding? = null
    private val integrationContainerBinding get() = _integrationContainerBinding!!

    /**
     * Built on first use, which happens in addContactButton during init.
     */
    private val stateDrawableFactory: StateDrawableFactory by lazy {
        CobaltStateDrawableFactory(context)
    }

    /**
     * The order of these calls sets the order in which the views are passed to card.appendView.
     */
    init {
        card.withTitle(R.string.card_contact_details_title)
        addTransferDetailsView()
        addMultipleContactsView()
        addNumberView()
        addContactButton()
        addDetailsSection()
        addIntegrationSection()
    }

    /**
     * Init runs only once, so after this the bindings are not rebuilt if the view is attached
     * again. setCreateContactVisibility, setAddClickListener, addDetail, clearDetails,
     * showIntegration and clearIntegrations all throw from then on.
     */
    override fun onDetachedFromWindow() {
        _addContactButtonBinding = null
        _detailsContainerBinding = null
        _integrationContainerBinding = null
        super.onDetachedFromWindow()
    }

    private fun addNumberView() {
        // Created with an empty value and kept GONE until setNumberView is called.
        numberView = cellItem(context.getString(R.string.card_contact_details_contact_number), "")
            .apply { visibility = View.GONE }
        card.appendView(numberView)
    }

    /**
     * Each call overwrites the value, the icon and the divider, then shows the cell. The defaults
     * give no icon and no divider.
     */
    fun setNumberView(number: String, iconResId: Int? = null, divider: Boolean = false) {
        numberView
            .withValue(number)
            .withIcon(iconResId)
            .withDivider(divider)
        numberView.visibility = View.VISIBLE
    }

    fun hideNumberView() {
        numberView.visibility = View.GONE
    }

    fun setCreateContactVisibility(visibility: Int) {
        addContactButtonBinding.root.visibility = visibility
    }

    fun setSelectContactVisibility(visibility: Int, selectableContent: String? = null) {
        multipleContactsButton.visibility = visibility

        // Null, empty or whitespace-only content such as "   " shows the placeholder prompt as the
        // second text and clears the main text. Otherwise the content goes into the main text and
        // the second text is cleared, so only one of the two texts is ever non-empty.
        if (selectableContent.isNullOrBlank()) {
            multipleContactsButton.setSecondText(context.getString(R.string.card_contact_details_select_multiple_contacts))
            multipleContactsButton.setText("")
        } else {
            multipleContactsButton.setText(selectableContent)
            multipleContactsButton.setSecondText("")
        }
    }


    fun setAddClickListener(listener: OnClickListener?) {
        addContactButtonBinding.root.setOnClickListener(listener)
    }

    fun setSelectClickListener(listener: OnClickListener?) {
        multipleContactsButton.setOnClickListener(listener)
    }

    /**
     * Appends a new cell on every call rather than replacing one, so repeated titles pile up until
     * clearDetails runs. It also reveals the details section.
     */
    fun addDetail(title: String, value: String, divider: Boolean) {
        detailsContainerBinding.contactDetailsSection.addView(cellItem(title, value, divider))
        detailsContainerBinding.root.visibility = View.VISIBLE
    }

    /**
     * Removes the cells but leaves the section's visibility as it is.
     */
    fun clearDetails() {
        detailsContainerBinding.contactDetailsSection.removeAllViews()
    }

    private fun cellItem(title: String, value: String, divider: Boolean = false): CobaltCardCellItem =
        CobaltCardCellItem(context, null)
            .withTitle(title)
            .withValue(value)
            .withDivider(divider)

    private fun addDetailsSection() {
        val binding = ItemCallDetailsBinding.inflate(LayoutInflater.from(context), null, false)
        // Hides the whole card view, not only this section.
        visibility = View.GONE
        binding.root.visibility = View.GONE
        card.appendView(binding.root)
        _detailsContainerBinding = binding
    }

    /**
     * Each call adds one more button, so calling it twice with the same URL shows two buttons.
     */
    fun showIntegration(@DrawableRes integrationIconResId: Int, url: String) {
        integrationContainerBinding.contactIntegrationsSection
            .addView(createIntegrationButton(integrationIconResId, url))
        integrationContainerBinding.contactIntegrationsContainer.visibility = View.VISIBLE
    }

    /**
     * Empties the buttons and hides their container, undoing showIntegration.
     */
    fun clearIntegrations() {
        integrationContainerBinding.contactIntegrationsSection.removeAllViews()
        integrationContainerBinding.contactIntegrationsContainer.visibility = View.GONE
    }

    fun setContactInfo(contactName: String, contactInitials: String) {
        transferDetailsView.setContactNameAndInitials(contactName, contactInitials)
        transferDetailsView.show()
    }

    /**
     * The status row is hidden in addTransferDetailsView and appears only once this is called.
     */
    fun setContactStatus(status: String, @DrawableRes statusIcon: Int) {
        transferDetailsView.setContactStatusTextWithIcon(status, statusIcon)
        transferDetailsView.showContactStatus()
    }

    fun hideContactInfo() {
        transferDetailsView.hide()
    }

    private fun addContactButton() {
        _addContactButtonBinding = CobaltCardButtonBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        // The horizontal margins equal cardDefaultMargin, and the vertical margins are half of it
        // by integer division. For example, 16 gives 16 at the sides and 8 above and below, while
        // 15 gives 7.
        addContactButtonBinding.root.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).also {
            it.marginStart = cardDefaultMargin
            it.marginEnd = cardDefaultMargin
            it.topMargin = cardDefaultMargin / 2
            it.bottomMargin = cardDefaultMargin / 2
        }

        addContactButtonBinding.cardButtonIcon.setImageResource(R.drawable.ic_person_add)
        addContactButtonBinding.cardButtonText.text =
            context.getString(R.string.card_contact_details_add_contact)
        // Gives the button a fixed id so it can be found with findViewById.
        addContactButtonBinding.root.id = R.id.contactCardCreateContact
        addContactButtonBinding.root.visibility = View.GONE
        // Uses the same transparent color and border color for both the DEFAULT and ENABLED
        // states, so the look does not change between them.
        addContactButtonBinding.root.background = stateDrawableFactory.buildRectangleButton(
            listOf(
                StateDrawableColor(
                    context.getColor(android.R.color.transparent),
                    context.getColor(R.color.cobaltCardBorderButtonLightOrDark),
                    DrawableState.DEFAULT
                ),
                StateDrawableColor(
                    context.getColor(android.R.color.transparent),
                    context.getColor(R.color.cobaltCardBorderButtonLightOrDark),
                    DrawableState.ENABLED
                )
            )
        )

        card.appendView(addContactButtonBinding.root)
    }

    private fun addMultipleContactsView() {
        // Stored in a CobaltBorderButton field, so only that type's methods, such as setText and
        // setSecondText, are called on it.
        multipleContactsButton = CobaltMultipleContactBorderButton(context, null).apply {
            layoutParams = LinearLayout.LayoutParams(
                MATCH_PARENT,
                WRAP_CONTENT
            ).also {
                it.marginStart = cardDefaultMargin
                it.marginEnd = cardDefaultMargin
                it.topMargin = cardDefaultMargin / 2
                it.bottomMargin = cardDefaultMargin / 2
            }
            id = R.id.contactCardMultipleContactsButton
            visibility = View.GONE
        }
        card.appendView(multipleContactsButton)
    }

    private fun addIntegrationSection() {
        val binding =
            ItemContactsIntegrationBinding.inflate(LayoutInflater.from(context), null, false)
        visibility = View.GONE
        // Hides only the inner container. The root stays in the card, and showIntegration reveals
        // the container again.
        binding.contactIntegrationsContainer.visibility = View.GONE
        card.appendView(binding.root)
        _integrationContainerBinding = binding
    }

    private fun createIntegrationButton(
        @DrawableRes integrationIconResId: Int,
        url: String
    ): View =
        ImageButton(context).apply {
            // The button is square, with both sides taken from the same dimension, and
            // getDimension's float is truncated by toInt.
            layoutParams = LinearLayout.LayoutParams(
                context.resources.getDimension(R.dimen.contact_integrations_button_size).toInt(),
                context.resources.getDimension(R.dimen.contact_integrations_button_size).toInt()
            ).apply {
                marginStart =
                    context.resources.getDimension(R.dimen.half_cobalt_card_margin).toInt()
            }
            setBackgroundResource(R.drawable.contacts_integration_button)
            setImageResource(integrationIconResId)
            setOnClickListener {
                // Wraps an ACTION_VIEW intent for the parsed URL in a chooser with no title, so
                // the user picks the app that opens it. Uri.parse does not validate the string.
                context.startActivity(Intent.createChooser(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(url)
                }, null))
            }
        }

    /**
     * The add-to-call button is hidden for good here. The status row stays hidden until
     * setContactStatus shows it.
     */
    private fun addTransferDetailsView() {
        transferDetailsView = TransferDetailsView(context).apply {
            hideAddToCallButton()
            hideContactStatus()
        }
        transferDetailsView.layoutParams = LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).also {
            it.marginStart = cardDefaultMargin
            it.marginEnd = cardDefaultMargin
            it.topMargin = cardDefaultMargin / 2
            it.bottomMargin = cardDefaultMargin / 2
        }

        transferDetailsView.hide()
        card.appendView(transferDetailsView)
    }

}
