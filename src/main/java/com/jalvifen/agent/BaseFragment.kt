/*
 * Base for view-binding fragments whose host activity must implement BaseFragmentContainer.
 * onCreateView inflates the subclass's binding, keeps it until onDestroyView and themes its root.
 * Each resume reports screenName() to analytics unless trackScreenName() is overridden to return
 * false. The host is stored in onAttach, and this must happen before onCreateView reads
 * themeColorsController.
 */
package com.jalvifen.agent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.jalvifen.agent.ui.BaseFragmentContainer

abstract class BaseFragment<T : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: T? = null
    private var container: BaseFragmentContainer? = null

    /**
     * Throws if read outside the view lifecycle, for example after onDestroyView.
     */
    val binding: T
        get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is BaseFragmentContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${BaseFragmentContainer::class.java.simpleName}")
        }
    }

    override fun onResume() {
        super.onResume()

        if (trackScreenName()) {
            container?.analyticsService?.setCurrentScreen(screenName())
        }
    }

    /**
     * The `container` parameter here is the parent ViewGroup; it shadows the BaseFragmentContainer
     * field.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateViewBinding(inflater, container).apply {
            _binding = this
            // Triggers the lazy themeColorsController, which is safe here only because onAttach
            // has already stored the host.
            themeColorsController.applyWhitelabelTheme(root)
        }.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment stops referencing views that are being torn down.
        _binding = null
        super.onDestroyView()
    }

    abstract fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

    abstract fun screenName(): String

    open fun trackScreenName() = true

    /**
     * Changes the soft input mode of the whole host activity window, and the change lasts until
     * another call resets it.
     */
    fun resizeScreenWhenSoftInputIsShown() {
        activity?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * Resets the window mode set by resizeScreenWhenSoftInputIsShown.
     */
    fun unspecifyResizeBehaviourForSoftInput() {
        activity?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_UNSPECIFIED)
    }

    protected val themeColorsController by lazy {
        container!!.themeColorsController
    }

}
