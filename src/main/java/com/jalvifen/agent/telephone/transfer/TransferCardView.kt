/*
 * Shows transfer details inside a card: the card gets a fixed title, and a TransferDetailsView is
 * added to its body with full width and margins taken from cardDefaultMargin. Every
 * ITransferDetailsView call made on this card is forwarded to that inner view.
 */
package com.jalvifen.agent.telephone.transfer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.card.CobaltCardView

class TransferCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        private val detailsContainer: TransferDetailsView = TransferDetailsView(context)
) : CobaltCardView(context, attrs), ITransferDetailsView by detailsContainer{

    init {
        card.withTitle(R.string.transfer_card_view_title)
        // This calls the private no-argument helper below, not ViewGroup.addView.
        addView()
    }

    private fun addView(){
        setLayoutParameters()
        // Makes the view visible even if an injected instance had been hidden.
        detailsContainer.visibility = View.VISIBLE
        card.appendView(detailsContainer)
    }

    private fun setLayoutParameters(){
        detailsContainer.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = cardDefaultMargin
            marginEnd = cardDefaultMargin
            // Integer division halves the vertical margins, so 16 gives 8 and an odd 15 gives 7.
            topMargin = cardDefaultMargin / 2
            bottomMargin = cardDefaultMargin / 2
        }
    }
}
