package com.jalvifen.agent.cobalt.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalvifen.agent.R

/**
 * Hosts a CobaltCard built in code, as CobaltProfileView hosts a CobaltProfile. Subclasses fill
 * the card through card.withTitle and card.appendView.
 */
open class CobaltCardView(ctx: Context, attrs: AttributeSet?) : FrameLayout(ctx, attrs) {

    protected val card = CobaltCard(ctx, attrs)

    val cardDefaultMargin by lazy {
        context.resources.getDimension(R.dimen.cobalt_profile_margin_x).toInt()
    }

    init {
        addView(card)
        card.id = View.generateViewId()
        // The card shares the outer view's XML attributes; visibility is the outer view's alone.
        card.visibility = View.VISIBLE
    }
}
