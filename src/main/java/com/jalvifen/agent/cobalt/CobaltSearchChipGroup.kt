/*
 * A ChipGroup that keeps its own record of the checked chip id and reports single-selection
 * changes, with the previous id, through OnSearchChipChangeListener. A hierarchy listener
 * installed in init gives each added Chip an id and the shared internal checked listener, and
 * removes that listener when the chip leaves. Checked states set in code go through
 * setCheckedStateForView, which raises protectFromCheckedChange so the internal listener ignores
 * the callback this causes. setCheckedWithoutNotify relies on this to change the selection without
 * notifying.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.IdRes
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class CobaltSearchChipGroup(
    context: Context,
    attributeSet: AttributeSet?
) : ChipGroup(context, attributeSet) {

    private var onSearchChipChangeListener: OnSearchChipChangeListener? = null
    /**
     * True only while setCheckedStateForView toggles a chip, so the internal listener skips that
     * callback.
     */
    private var protectFromCheckedChange = false
    private val internalCheckedListener: CompoundButton.OnCheckedChangeListener by lazy {
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (protectFromCheckedChange) return@OnCheckedChangeListener
            // A callback for the chip already recorded as checked means it was tapped again. It is
            // re-checked silently and the id is kept without notifying. For example, with chip 5
            // checked, tapping 5 leaves it checked, checkedId stays 5 and no callback fires.
            if (checkedId == buttonView.id) {
                setCheckedStateForView(buttonView.id, true)
                setCheckedId(buttonView.id, false)
                return@OnCheckedChangeListener
            }
            val id = buttonView.id
            // Unchecks of other chips are ignored, so checkedId keeps the last chip checked.
            if (isChecked) {
                // With single selection, the previous chip is unchecked silently before the new id
                // is recorded. For example, with 3 checked, tapping 7 unchecks 3 without a
                // callback, sets checkedId to 7 and sends the listener (7, 3).
                if (checkedId != View.NO_ID && checkedId != id && isSingleSelection) {
                    setCheckedStateForView(checkedId, false)
                }
                setCheckedId(id)
            }
        }
    }
    /**
     * This value is returned by getCheckedChipId in place of the base ChipGroup's own tracking.
     */
    private var checkedId: Int = View.NO_ID

    init {
        // Replaces the group's hierarchy listener so that every Chip added afterwards gets this
        // class's checked listener.
        super.setOnHierarchyChangeListener(PassThroughHierarchyChangeListener())
    }

    /**
     * Neither notifies the listener nor unchecks the previously checked chip. Passing checked as
     * false still records the id as checked.
     */
    fun setCheckedWithoutNotify(checkedIdWithoutNotify: Int, checked: Boolean) {
        checkedId = checkedIdWithoutNotify
        setCheckedStateForView(checkedIdWithoutNotify, checked)
    }

    fun setOnSearchChipChangeListener(onSearchChipChangeListener: OnSearchChipChangeListener?) {
        this.onSearchChipChangeListener = onSearchChipChangeListener
    }

    override fun setOnCheckedChangeListener(onCheckedChangeListener: OnCheckedChangeListener?) {
        super.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    override fun getCheckedChipId(): Int {
        return checkedId
    }

    private fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        val checkedView = findViewById<View>(viewId)
        // Missing ids and views that are not Chips are skipped. The flag is lowered right after,
        // so later user taps are handled again.
        if (checkedView != null && checkedView is Chip) {
            protectFromCheckedChange = true
            checkedView.isChecked = checked
            protectFromCheckedChange = false
        }
    }

    private fun setCheckedId(@IdRes id: Int, fromUser: Boolean) {
        val previousCheckedId = checkedId
        checkedId = id
        // Fires only with single selection and only for user-driven changes, passing the new and
        // the previous id.
        if (isSingleSelection && fromUser) {
            onSearchChipChangeListener?.onCheckedChanged(this, checkedId, previousCheckedId)
        }
    }

    private fun setCheckedId(@IdRes id: Int) {
        setCheckedId(id, true)
    }

    private inner class PassThroughHierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {
        private var onHierarchyChangeListener: ViewGroup.OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct Chip children are wired. Every child is still forwarded to the inner
            // listener if one is set.
            if (parent === this@CobaltSearchChipGroup && child is Chip) {
                var id = child.getId()
                // If the child has no ID, generate one.
                if (id == View.NO_ID) {
                    // Selection is tracked by view id, so a chip without an id needs a generated
                    // one.
                    id = View.generateViewId()
                    child.setId(id)
                }
                child.setOnCheckedChangeListener(internalCheckedListener)
            }

            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener!!.onChildViewAdded(parent, child)
            }
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent === this@CobaltSearchChipGroup && child is Chip) {
                // Detaching the listener keeps a removed chip from changing checkedId.
                child.setOnCheckedChangeListener(null)
            }

            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener!!.onChildViewRemoved(parent, child)
            }
        }
    }

    fun interface OnSearchChipChangeListener {
        fun onCheckedChanged(chipGroup: CobaltSearchChipGroup, @IdRes checkedId: Int, previousCheckedId: Int)
    }

}
