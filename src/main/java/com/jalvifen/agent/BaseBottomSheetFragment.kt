/*
 * Base for bottom-sheet dialogs whose host activity must implement BaseFragmentContainer, checked
 * in onAttach. When the dialog is shown, a callback on the sheet's BottomSheetBehavior passes
 * slide offsets to the subclass's onSlide and dismisses the dialog once the sheet is hidden. Each
 * resume reports screenName() to the container's analytics. The container is stored in onAttach,
 * so anything that reads it, including themeColorsController, must run after attachment.
 */
package com.jalvifen.agent

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvifen.agent.ui.BaseFragmentContainer

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Null until onAttach stores the host; read later by onResume and by the lazy
     * themeColorsController.
     */
    private var container: BaseFragmentContainer? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // `theme` resolves through the getTheme override below, so every subclass's dialog uses
        // AppBottomSheetDialogTheme.
        return BottomSheetDialog(requireContext(), theme).apply {
            val fragment = this@BaseBottomSheetFragment
            // The sheet view only exists inside the dialog once it is shown, so the behavior is
            // looked up here rather than at creation.
            setOnShowListener { onShow(fragment, it) }
        }
    }

    private fun onShow(fragment: BaseBottomSheetFragment, dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        // design_bottom_sheet is the Material container that holds the sheet content; the !!
        // throws if the dialog layout has no such view.
        val layout = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
        val behaviour = BottomSheetBehavior.from(layout)
        val callback = object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(view: View, position: Float) {
                // NaN offsets are dropped, so subclasses only ever receive numeric slide values.
                if (position.isNaN().not()) {
                    fragment.onSlide(position)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Once the sheet is dragged fully down, the dialog is dismissed so that its window
                // does not stay open with nothing visible.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialogInterface.dismiss()
                }
            }
        }

        behaviour.addBottomSheetCallback(callback)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is BaseFragmentContainer) {
            container = context
        } else {
            // Attaching to a host that lacks the interface fails at once, rather than later when
            // the container is first read.
            throw IllegalStateException("Context must implement ${BaseFragmentContainer::class.java.simpleName}")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // onCreateDialog has already run by this point, so the dialog exists; the null-aware chain
        // does nothing if there is no dialog or window.
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetExitAnimation
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to the sheet reports the screen again.
        container?.analyticsService?.setCurrentScreen(screenName())
    }

    /**
     * Fixed for all subclasses; onCreateDialog reads this through `theme`.
     */
    @StyleRes
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * Receives only non-NaN offsets from the sheet's slide callback.
     */
    abstract fun onSlide(scrollProgress: Float)

    abstract fun screenName(): String

    /**
     * Read from the container on first access and cached after that; an access before onAttach
     * throws on the !!.
     */
    protected val themeColorsController by lazy {
        container!!.themeColorsController
    }

}
