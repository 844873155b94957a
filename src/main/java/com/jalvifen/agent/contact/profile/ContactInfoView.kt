/*
 * Profile card whose only setup is giving the profile the cellTitle title.
 */
package com.jalvifen.agent.contact.profile

import android.content.Context
import android.util.AttributeSet
import com.jalvifen.agent.cobalt.profile.CobaltProfileView

class ContactInfoView(context: Context, attrs: AttributeSet?, cellTitle: Int) :
    CobaltProfileView(context, attrs) {

    init {
        profile.withTitle(cellTitle)
    }
}
