/*
 * Profile card listing a contact's integrations as icon buttons in a vertical container under the
 * card's title. Each addIntegration call adds one button, and this class removes none, so adding
 * the same data twice shows it twice. Tapping a button offers the URL to an app chooser through an
 * ACTION_VIEW intent.
 */
package com.jalvifen.agent.contact.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.profile.CobaltProfileView

class ContactIntegrationsView(context: Context, attrs: AttributeSet?, cellTitle: Int) :
    CobaltProfileView(context, attrs) {

    /**
     * Built on first use, which is in init after the title is set, so the container follows the
     * title in the card.
     */
    private val integrationsContainer: LinearLayout by lazy {
        LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            // Top padding is half of cardDefaultMargin; the other sides get the full margin.
            setPadding(cardDefaultMargin, cardDefaultMargin / 2, cardDefaultMargin, cardDefaultMargin)
            id = R.id.contactProfileIntegrationsContainer
        }
    }

    init {
        profile.withTitle(cellTitle)
        profile.appendView(integrationsContainer)
    }

    fun addIntegration(@DrawableRes integrationIconResId: Int, url: String) {
        integrationsContainer.addView(
            createIntegrationButton(
                integrationIconResId,
                url
            )
        )
    }

    private fun createIntegrationButton(
        @DrawableRes integrationIconResId: Int,
        url: String
    ): View {
        return ImageButton(context).apply {
            val buttonSize = context.resources
                .getDimension(R.dimen.contact_integrations_button_size)
                .toInt()
            layoutParams =
                LinearLayout.LayoutParams(buttonSize, buttonSize).apply {
                    marginEnd = context.resources
                        .getDimension(R.dimen.half_cobalt_card_margin)
                        .toInt()
                }
            setBackgroundResource(R.drawable.contacts_integration_button)
            setImageResource(integrationIconResId)
            setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                // Uri.parse does not validate, so a malformed url reaches the chooser unchanged.
                context.startActivity(Intent.createChooser(intent, null))
            }
        }
    }
}
