/*
 * Receives the cancel-button clicks that CobaltSearchBox forwards.
 */
package com.jalvifen.agent.cobalt.search

interface CobaltSearchCancelButtonListener {

    fun onCancelButtonClick()
}
