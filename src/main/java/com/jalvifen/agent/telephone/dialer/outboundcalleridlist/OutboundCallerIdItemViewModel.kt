/*
 * Base for caller ID rows. Subclasses supply name, number, loading and selected, and this class
 * turns them into a background resource and view visibilities.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import android.view.View
import androidx.annotation.DrawableRes

abstract class OutboundCallerIdItemViewModel(
    @DrawableRes private val selectedStatusBackgroundResource: Int,
    @DrawableRes private val unselectedStatusBackgroundResource: Int,
) {

    abstract val displayName: String

    abstract val displayNumber: String

    abstract val loading: Boolean

    abstract val selected: Boolean

    @DrawableRes
    fun getBackground(): Int {
        return if (selected) {
            selectedStatusBackgroundResource
        } else {
            unselectedStatusBackgroundResource
        }
    }

    fun getDisplayNumberVisibility(): Int {
        return if (displayNumber.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Selected and not loading shows the mark. Selected and loading shows the spinner instead.
     * Unselected rows show neither, even while loading.
     */
    fun getSelectionVisibility(): Int {
        return if (selected && !loading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun getLoadingVisibility(): Int {
        return if (selected && loading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
