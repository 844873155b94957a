/*
 * Toolbar that raises its elevation while an attached scrolling container is scrolled away from
 * its top, and lowers it again at the top. attachScrollingView installs one shared, lazily built
 * listener on the container, and detachScrollingView removes it and drops the reference.
 */
package com.jalvifen.agent.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.jalvifen.agent.R

class ToolbarLiftOnScroll  : Toolbar {

	private var mGroup: ViewGroup? = null

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

	private var noElevation: Float = 0f

	private val mScrollListener by lazy {
		View.OnScrollChangeListener {
				view: View, _: Int, _: Int, _: Int, _: Int ->
			elevation = if (view.canScrollVertically(-1)) {
				resources?.getDimension(R.dimen.toolbar_elevation_default) ?: noElevation
			} else {
				noElevation
			}
		}
	}

	fun attachScrollingView(view: ViewGroup?) {
		mGroup = view
		mGroup?.setOnScrollChangeListener(mScrollListener)
	}

	fun detachScrollingView() {
		mGroup?.setOnScrollChangeListener(null)
		mGroup = null
	}
}
