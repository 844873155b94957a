/*
 * Rows of the caller ID list. Each row is either a regular entry with name and number or the
 * default entry, and each carries a flag marking it as selected.
 */
package com.jalvifen.agent.contactprecall.outboundidselection

sealed class VoiceOutboundCallerIdViewModel(open val isSelected: Boolean) {
    data class RegularCallerIdVoice(val name: String, val number: String, override val isSelected: Boolean) :
        VoiceOutboundCallerIdViewModel(isSelected)

    data class DefaultCallerIdVoice(override val isSelected: Boolean) :
        VoiceOutboundCallerIdViewModel(isSelected)
}
