/*
 * Decides when to close the disposition list by comparing each reported selection with a
 * remembered set id and disposition id.
 */
package com.jalvifen.agent.postcall.disposition

import com.jalvifen.agent.navigation.Navigator

class DispositionListNavigator(private val navigator: Navigator,
                               var selectedDispositionSetId: String? =null,
                               var selectedDispositionId: String? =null) {

    // The first call records the initial selection; later calls navigate back once a different disposition is chosen.
    fun navigateBackOnDispositionSelected(dispositionSetId: String?=null, dispositionId:String?=null) {
        if (selectedDispositionSetId == null) {
            // Storing a non-null value even for a null argument stops later calls from overwriting
            // the remembered id.
            selectedDispositionSetId = dispositionSetId ?: ""
        }
        if (selectedDispositionId == null) {
            selectedDispositionId = dispositionId ?: ""
        }

        // Both ids must be non-null: with (A, 1) remembered, a call with (A, 1) stays, while (A,
        // 2) or (B, 1) navigates back.
        if ((null != dispositionSetId && null != dispositionId) &&
            (dispositionSetId != selectedDispositionSetId
                    || (dispositionSetId == selectedDispositionSetId && dispositionId != selectedDispositionId))) {

                navigator.navigateBack()

        }
    }
}
