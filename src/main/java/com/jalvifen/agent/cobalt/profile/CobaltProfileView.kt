/*
 * A frame layout that wraps one CobaltProfile and appends text rows to it; subclasses build rows
 * with cellItem.
 */
package com.jalvifen.agent.cobalt.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalvifen.agent.R

open class CobaltProfileView(ctx: Context, attrs: AttributeSet?) : FrameLayout(ctx, attrs) {

    // region Internal

    protected val profile = CobaltProfile(ctx, attrs)

    // endregion

    // region Public properties

    val cardDefaultMargin by lazy {
        // Read from resources on first access and truncated to whole pixels.
        context.resources.getDimension(R.dimen.cobalt_profile_margin_x).toInt()
    }

    // endregion

    init {
        addView(profile)
        // Gives the inner profile an id generated at runtime.
        profile.id = View.generateViewId()
    }

    // region Public methods

    fun addGenericCell(value: String, divider: Boolean = false) {
        profile.appendView(cellItem(value, divider))
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Mirrors the same visibility onto the inner profile.
        profile.visibility = visibility
    }

    // endregion

    // region Protected methods

    protected fun cellItem(value: String, divider: Boolean = false): CobaltProfileCellItem {
        // The row gets null attributes, so it takes none of this view's attrs, unlike profile,
        // which shares them.
        return CobaltProfileCellItem(context, null)
            .withValue(value)
            .withDivider(divider)
    }

    // endregion
}
