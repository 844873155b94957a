/*
 * Tablet dialog sized from dimension resources that opens the disposition view when it is first
 * created.
 */
package com.jalvifen.agent.postcall.disposition

import android.os.Bundle

import com.jalvifen.agent.R
import com.jalvifen.agent.tablet.BaseTabletDialog

class TabletDispositionListDialog : BaseTabletDialog() {
    /**
     * Width and height return resource ids, not pixel sizes.
     */
    override val width: Int
        get() = R.dimen.disposition_dialog_tablet_width

    override val height: Int
        get() = R.dimen.disposition_dialog_tablet_height

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when saved state exists, so recreating the dialog does not open the view a
        // second time.
        if (savedInstanceState == null) {
            navigator.navigateToDispositionView()
        }
    }
}
