package com.jalvifen.agent.cobalt.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltBorderButton
import com.jalvifen.agent.databinding.ButtonBorderCobaltBinding

class CobaltMultipleContactBorderButton(context: Context, attrs: AttributeSet?) :
    CobaltBorderButton(context, attrs) {

    private var _binding: ButtonBorderCobaltBinding? = null
    private val binding get() = _binding!!

    init {
        // Inflates the border layout into this view, attached as a child.
        _binding = ButtonBorderCobaltBinding.inflate(LayoutInflater.from(context), this, true)
        // The first text always gets the selected appearance and the second text the unselected
        // one.
        binding.text.setTextAppearance(R.style.TextAppearance_Cobalt_Card_Multiple_Contact_Button_Selected)
        binding.secondText.setTextAppearance(R.style.TextAppearance_Cobalt_Card_Multiple_Contact_Button_Unselected)
    }
}
