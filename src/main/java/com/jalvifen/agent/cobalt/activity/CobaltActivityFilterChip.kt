/*
 * A Material Chip that shows which activity filter is in use. setFilterType sets its label,
 * checked state and close-icon tint from the chosen FilterType. The two tint colors are color
 * resource ids, read once from XML attributes when the chip is built, each with a fallback color
 * resource.
 */
package com.jalvifen.agent.cobalt.activity

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.jalvifen.agent.R

class CobaltActivityFilterChip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : Chip(context, attrs, defStyle) {

    /**
     * Holds a color resource id, not a resolved color, and setFilterType resolves it with
     * ContextCompat.getColor on each call. Both ids are assigned in init, so the !! reads below
     * never see null.
     */
    private var activeFilterIconColor: Int? = null
    private var inactiveFilterIconColor: Int? = null

    init {
        with(context.obtainStyledAttributes(attrs, R.styleable.CobaltActivityFilterChip))
        {
            activeFilterIconColor = getResourceId(
                R.styleable.CobaltActivityFilterChip_activeFilterIconColor,
                R.color.activityFilterButtonColorSelectedLightOrDark
            )
            inactiveFilterIconColor = getResourceId(
                R.styleable.CobaltActivityFilterChip_inactiveFilterIconColor,
                R.color.activityFilterButtonColorUnselectedLightOrDark
            )
            // Recycling returns the TypedArray, so both ids must be read before this line.
            recycle()
        }
    }

    fun setFilterType(filter: FilterType) {
        when (filter) {
            // NONE clears the label and unchecks the chip. When closeIcon is null, no tint is
            // applied but the chip still redraws.
            FilterType.NONE -> {
                text = ""
                isChecked = false
                closeIcon?.setTint(
                    ContextCompat.getColor(context, inactiveFilterIconColor!!)
                )
                invalidate()
            }
            // AGENT and RING_GROUP differ only in their label string, and both get the active
            // tint.
            FilterType.AGENT -> {
                text = context.getString(R.string.activity_filter_my_activity)
                isChecked = true
                closeIcon?.setTint(
                    ContextCompat.getColor(context, activeFilterIconColor!!)
                )
                invalidate()
            }
            FilterType.RING_GROUP -> {
                text = context.getString(R.string.activity_filter_ring_groups)
                isChecked = true
                closeIcon?.setTint(
                    ContextCompat.getColor(context, activeFilterIconColor!!)
                )
                invalidate()
            }
        }
    }

    enum class FilterType {
        NONE, AGENT, RING_GROUP
    }
}
