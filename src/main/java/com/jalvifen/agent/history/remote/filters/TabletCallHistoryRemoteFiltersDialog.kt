/*
 * Tablet dialog, sized from dimension resources, that hosts the remote filters view.
 */
package com.jalvifen.agent.history.remote.filters

import android.os.Bundle
import com.jalvifen.agent.R
import com.jalvifen.agent.tablet.BaseTabletDialog

class TabletCallHistoryRemoteFiltersDialog : BaseTabletDialog() {

    override val width: Int = R.dimen.activity_filters_dialog_tablet_width

    override val height: Int = R.dimen.activity_filters_dialog_tablet_height

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Navigates only on first creation. After recreation the restored state already holds the
        // view, so navigating again is skipped.
        if (savedInstanceState == null)
            navigator.navigateToCallHistoryRemoteFiltersView()
    }
}
