/*
 * SwipeRefreshLayout that sets its refresh spinner to a single color resource at construction, so
 * layouts need no extra setup.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvifen.agent.R

class CobaltSwipeRefreshLayout(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {

    init {
        setColorSchemeResources(
            R.color.cobaltSwipeDownColorLightOrDark
        )
    }
}
