package com.jalvifen.agent.mainscreen

interface MainScreenNavigator {
    fun navigateToCallHistory()
    fun navigateToConversationsTab()
    fun navigateToAddressBook()
    fun navigateToAgentAccountView()
}
