/*
 * Names the state sets used to match StateListDrawable entries. A negated attribute id means that
 * state must be off, so DISABLED matches when state_enabled is false. DEFAULT's empty set matches
 * any state.
 */
package com.jalvifen.agent.ui

import android.R.attr.state_checked
import android.R.attr.state_enabled
import android.R.attr.state_focused
import android.R.attr.state_selected

enum class DrawableState(val state: IntArray) {
    DEFAULT(intArrayOf()),
    ENABLED(intArrayOf(state_enabled)),
    DISABLED(intArrayOf(-state_enabled)),
    SELECTED(intArrayOf(state_selected)),
    CHECKED(intArrayOf(state_checked)),
    UNCHECKED(intArrayOf(-state_checked)),
    FOCUSED(intArrayOf(state_focused));
}
