/*
 * A tablet dialog that shows the feedback view, sized by the width and height dimension resources.
 */
package com.jalvifen.agent.feedback

import android.os.Bundle
import com.jalvifen.agent.R
import com.jalvifen.agent.tablet.BaseTabletDialog

class TabletFeedbackDialog : BaseTabletDialog() {

    override val width = R.dimen.feedback_dialog_tablet_width

    override val height = R.dimen.feedback_dialog_tablet_height

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Navigating only on first creation keeps a dialog recreated from saved state from
        // navigating again.
        if (savedInstanceState == null) {
            navigator.navigateToFeedbackView()
        }
    }
}
