package com.jalvifen.agent.cobalt.card

import android.content.Context
import android.util.AttributeSet
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltBorderButton

class CobaltMultipleContactBorderButton(context: Context, attrs: AttributeSet?) :
    CobaltBorderButton(context, attrs) {

    init {
        // The border layout is inflated once, by CobaltBorderButton. The first text always gets
        // the selected appearance and the second text the unselected one.
        binding.text.setTextAppearance(R.style.TextAppearance_Cobalt_Card_Multiple_Contact_Button_Selected)
        binding.secondText.setTextAppearance(R.style.TextAppearance_Cobalt_Card_Multiple_Contact_Button_Unselected)
    }
}
