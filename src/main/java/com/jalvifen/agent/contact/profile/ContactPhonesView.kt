/*
 * Profile card with one phone number row, hidden until setNumberView fills and shows it.
 * callToNumber sets the row's tap action.
 */
package com.jalvifen.agent.contact.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.profile.CobaltProfileCellItem
import com.jalvifen.agent.cobalt.profile.CobaltProfileView

class ContactPhonesView(context: Context, attrs: AttributeSet?) : CobaltProfileView(context, attrs) {

    private lateinit var numberView: CobaltProfileCellItem

    init {
        profile.withTitle(R.string.cobalt_profile_number)
        addNumberView()
    }

    private fun addNumberView() {
        numberView = cellItem("", true)
        numberView.visibility = View.GONE
        profile.appendView(numberView)
    }

    fun setNumberView(number: String, @DrawableRes iconResId: Int? = null, divider: Boolean = false){
        // Flag and call icons are added only when an icon is given; a later call without one
        // leaves earlier icons in place.
        iconResId?.let { numberView.withFlagIcon(iconResId).withCallIcon() }
        numberView.withValue(number)
            .withDivider(divider)
        numberView.visibility = View.VISIBLE
    }

    fun callToNumber(numberCallback:(String) -> Unit, number: String) {
        // The number is captured here rather than read from the row, so it can differ from the
        // value shown.
        numberView.withListener {
            numberCallback(number)
        }
    }
}
