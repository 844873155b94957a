package com.jalvifen.agent.mainscreen

internal interface MainScreenConversationsView {

    fun showDigitalChannels()

    fun hideDigitalChannels()
}
