/*
 * Tablet-sized dialog that hosts the dialer. The hosting context must implement
 * TabletDialerViewContainer, and the analytics service is taken from it lazily. Android calls
 * onAttach before onCreate, so the container is set before the presenter first reads it. The open
 * event is logged and the dialer view shown only on a fresh creation, so a recreated dialog does
 * not count again.
 */
package com.jalvifen.agent.telephone.dialer

import android.content.Context
import android.os.Bundle

import com.jalvifen.agent.R
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.tablet.BaseTabletDialog

class TabletDialerDialog : BaseTabletDialog() {

    override val width: Int = R.dimen.dialer_dialog_tablet_width
    override val height: Int = R.dimen.dialer_dialog_tablet_height

    private var container: TabletDialerViewContainer? = null

    /**
     * Throws NullPointerException if read before onAttach has stored the container.
     */
    private val analyticsService: AnalyticsService by lazy { container!!.analyticsService }
    private val tabletDialerDialogPresenter by lazy { TabletDialerDialogPresenter(analyticsService) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            tabletDialerDialogPresenter.trackDialOpen()
            navigator.navigateToDialerView()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is TabletDialerViewContainer) throw IllegalStateException("Context must implement ${TabletDialerViewContainer::class.java.simpleName}")
        container = context
    }

}
