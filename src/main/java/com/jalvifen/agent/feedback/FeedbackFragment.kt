/*
 * Runs the feedback entry screen and serves as the FeedbackView for a FeedbackPresenter. Its
 * collaborators are taken lazily from the attaching Context, which must implement
 * FeedbackViewContainer. While resumed, it registers the presenter with the feedback manager and
 * wires the submit, back, toolbar and dialog click handlers, and onPause removes each of them.
 * Leaving with text in the field opens a discard-changes dialog. Whether that dialog was showing
 * is kept in the saved instance state and restored when the view is recreated.
 */
package com.jalvifen.agent.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.DialogDiscardChangesBinding
import com.jalvifen.agent.databinding.FragmentFeedbackBinding
import com.jalvifen.agent.databinding.ToolbarBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.ui.hideSoftInput
import com.jalvifen.agent.ui.showSoftInput

class FeedbackFragment : WhitelistNavigatorFragment<FragmentFeedbackBinding>(), FeedbackView {

    companion object {
        /**
         * Bundle key that records whether the discard dialog was on screen when the state was
         * saved.
         */
        private const val DIALOG_VISIBLE = "com.jalvifen.agent.feedback.extra.DIALOG_VISIBLE"
    }

    /**
     * These lazy lookups dereference container, so the first access must come after onAttach, or
     * the !! throws. Once read, a value stays cached even after onDetach clears container.
     */
    private val feedbackManager by lazy { container!!.feedbackManager }
    private val navigator by lazy { container!!.navigator }
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
    private val feedbackPresenter: FeedbackPresenter by lazy {
        FeedbackPresenter(this, feedbackManager, mainDispatcher)
    }
    /**
     * On a tablet inside a BaseTabletDialogContainer, the back button of that parent is used. In
     * every other case, the hosting Context's back button is used.
     */
    private val backButton: BackButton by lazy {
        if (container!!.deviceConfigurationProvider.isTablet() &&
            parentFragment is BaseTabletDialogContainer
        ) {
            (parentFragment as BaseTabletDialogContainer).backButton
        } else {
            container!!.backButton
        }
    }

    /**
     * The dialog and its binding exist only between onViewCreated and onDestroyView. The !!
     * accessors throw outside that window.
     */
    private var dialog: AppCompatDialog? = null
    private var _dialogBinding: DialogDiscardChangesBinding? = null
    private val dialogBinding: DialogDiscardChangesBinding get() = _dialogBinding!!

    /**
     * Bound in inflateViewBinding from the feedback layout root, so the toolbar views are looked
     * up inside that layout.
     */
    private var _toolbarBinding: ToolbarBinding? = null
    private val toolbarBinding: ToolbarBinding get() = _toolbarBinding!!

    private var container: FeedbackViewContainer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context !is FeedbackViewContainer) {
            throw IllegalStateException("Context must implement ${FeedbackViewContainer::class.java.simpleName}")
        }

        this.container = context
    }

    override fun screenName(): String = "Feedback"

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFeedbackBinding =
        FragmentFeedbackBinding
            .inflate(inflater, container, false)
            .also { _toolbarBinding = ToolbarBinding.bind(it.root) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog = AppCompatDialog(requireContext())
        // The fragment view supplies the layout parameters, but the binding is not attached to it
        // because it becomes the dialog's content view.
        _dialogBinding = DialogDiscardChangesBinding.inflate(layoutInflater, view as ViewGroup, false)
        themeColorsController.applyWhitelabelTheme(dialogBinding.root)
        dialog!!.setContentView(dialogBinding.root)

        toolbarBinding.toolbar.title = getString(R.string.fragment_feedback_title)

        // Posting defers show() to a later pass of the view's message queue, so the dialog reopens
        // only after view creation finishes.
        if (savedInstanceState?.getBoolean(DIALOG_VISIBLE) == true) {
            view.post { dialog!!.show() }
        }

        // Focus and the soft keyboard are only requested on first creation, not on restore.
        if (savedInstanceState != null) {
            return
        }

        // Only reached on first creation, so a restored screen keeps its previous focus and
        // keyboard state.
        binding.feedbackContent.requestFocus()
        binding.feedbackContent.showSoftInput()
    }

    override fun onResume() {
        super.onResume()

        // Registering here and unregistering in onPause means the presenter receives state updates
        // only while the screen is resumed.
        feedbackManager.registerListener(feedbackPresenter)
        binding.submitFeedbackButton.setOnClickListener(submitListener)
        backButton.setOnClickListener(onBackClickListener)
        toolbarBinding.toolbar.setNavigationOnClickListener(upNavigationListener)

        dialogBinding.cancel.setOnClickListener(dialogCancelListener)
        dialogBinding.discard.setOnClickListener(discardListener)

        resizeScreenWhenSoftInputIsShown()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // After onDestroyView the dialog is null, so the elvis operator records false.
        outState.putBoolean(DIALOG_VISIBLE, dialog?.isShowing ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        // Undoes every registration made in onResume, so no handler reaches this fragment while it
        // is paused.
        feedbackManager.unregisterListener(feedbackPresenter)

        binding.submitFeedbackButton.setOnClickListener(null)
        backButton.setOnClickListener(null)
        toolbarBinding.toolbar.setNavigationOnClickListener(null)

        dialogBinding.cancel.setOnClickListener(null)
        dialogBinding.discard.setOnClickListener(null)

        unspecifyResizeBehaviourForSoftInput()

        super.onPause()
    }

    override fun onDestroyView() {
        // Dismissed here so the dialog does not outlive the view it was built for. It is then
        // nulled along with both bindings.
        dialog!!.dismiss()
        dialog = null
        _dialogBinding = null
        _toolbarBinding = null

        super.onDestroyView()
    }

    override fun onDetach() {
        this.container = null
        super.onDetach()
    }

    override fun showError() {
        CobaltToast.makeText(
            requireContext(),
            R.string.fragment_feedback_unknown_error,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showEmptyFeedbackError() {
        binding.feedbackContent.setErrorBackground()
        binding.errorIcon.visibility = View.VISIBLE
        binding.errorText.visibility = View.VISIBLE
    }

    override fun hideEmptyFeedbackError() {
        binding.feedbackContent.setDefaultBackground()
        binding.errorIcon.visibility = View.GONE
        binding.errorText.visibility = View.GONE
    }

    override fun showSuccess() {
        CobaltToast.makeSuccessText(
            requireContext(),
            R.string.fragment_feedback_sent_successfully,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun navigateBack() {
        navigator.navigateBack()
    }

    override fun showLoading() {
        binding.submitFeedbackButton.showLoading()
    }

    override fun hideLoading() {
        binding.submitFeedbackButton.hideLoading()
    }

    /**
     * Hides the keyboard and passes the raw text to the presenter, which decides whether the text
     * is blank.
     */
    private val submitListener: View.OnClickListener by lazy {
        View.OnClickListener {
            view?.hideSoftInput()
            feedbackPresenter.submit(binding.feedbackContent.text.toString())
        }
    }

    private val onBackClickListener: OnBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                showDiscardChangesOrNavigateBack()
            }
        }
    }

    private val dialogCancelListener: View.OnClickListener by lazy {
        View.OnClickListener { dialog!!.dismiss() }
    }

    private val upNavigationListener: View.OnClickListener by lazy {
        View.OnClickListener { showDiscardChangesOrNavigateBack() }
    }

    /**
     * Discarding skips any further check and leaves the screen directly through the navigator.
     */
    private val discardListener: View.OnClickListener by lazy {
        View.OnClickListener {
            view?.hideSoftInput()
            navigator.navigateBack()
        }
    }

    private fun showDiscardChangesOrNavigateBack() {
        getView()?.hideSoftInput()
        // Any character counts as unsaved text here, including spaces. For example, "  " opens the
        // dialog even though the presenter would refuse to submit it.
        if (binding.feedbackContent.text!!.isNotEmpty()) {
            dialog!!.show()
        } else {
            navigator.navigateBack()
        }
    }
}
