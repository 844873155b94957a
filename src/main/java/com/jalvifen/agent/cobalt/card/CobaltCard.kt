/*
 * A FrameLayout that inflates a card with a title and a content container, then builds its cells
 * through chained calls. withTitle and appendView return the same card, and removeAllCells empties
 * the container for a rebuild. When the application implements DependencyManager, whitelabel
 * theming is applied to the card root and to each appended view.
 */
package com.jalvifen.agent.cobalt.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.CobaltCardBinding

class CobaltCard(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Resolved lazily. It stays null when the application context is not a DependencyManager, and
     * every theming call is then skipped.
     */
    private val themeColorsController by lazy {
        (context.applicationContext as? DependencyManager)?.themeColorsController
    }

    private var _cardBinding: CobaltCardBinding? = null
    /**
     * Non-null once init has inflated the layout. Reading it before that throws.
     */
    private val cardBinding get() = _cardBinding!!

    init {
        _cardBinding = CobaltCardBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        themeColorsController?.applyWhitelabelTheme(cardBinding.root)
        with(context.obtainStyledAttributes(attrs, R.styleable.CobaltCard)) {
            // The title is shown unless the titleVisibility attribute is set to false.
            setTitleVisibility(getBoolean(R.styleable.CobaltCard_titleVisibility, true))
            recycle()
        }
    }

    /**
     * title is a string resource id, resolved here.
     */
    fun withTitle(title: Int): CobaltCard {
        cardBinding.cobaltCardTitle.text = context.getString(title)
        return this
    }

    private fun setTitleVisibility(visible: Boolean) {
        cardBinding.cobaltCardTitle.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun appendView(v: View): CobaltCard {
        themeColorsController?.applyWhitelabelTheme(v)
        cardBinding.cobaltCardContent.addView(v)
        return this
    }

    fun removeAllCells() {
        cardBinding.cobaltCardContent.removeAllViews()
    }
}
