/*
 * Runs the post-call wrap-up screen, where the agent attaches a contact and a disposition, writes
 * call notes, and then submits or discards the result. The hosting context must implement
 * PostCallViewContainer, and every collaborator is read lazily from it once the fragment is
 * attached. Each click handler logs through PostCallPresenter and then calls PostCallManager or
 * Navigator. The presenter is given this fragment as its PostCallView and is registered with the
 * manager only between onResume and onPause. A discard-confirmation dialog is built in
 * onViewCreated, its visibility survives recreation through the saved state, and it is torn down
 * in onDestroyView.
 */
package com.jalvifen.agent.postcall

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.jalvifen.agent.R
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.CobaltToastError
import com.jalvifen.agent.databinding.DialogDiscardChangesBinding
import com.jalvifen.agent.databinding.FragmentPostCallBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.ui.hideSoftInput

class PostCallFragment : WhitelistNavigatorFragment<FragmentPostCallBinding>(), PostCallView {

    /**
     * Set in onAttach and cleared in onDetach. The lazy properties below dereference it with !!,
     * so each one must first be read while the fragment is attached. After that first read, lazy
     * caches the object.
     */
    private var container: PostCallViewContainer? = null

    private val navigator: Navigator by lazy { container!!.navigator }

    private val postCallManager: PostCallManager by lazy { container!!.postCallManager }

    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }

    private val analyticsService: AnalyticsService by lazy { container!!.analyticsService }

    /**
     * Built on first use and handed this fragment as its view, so its callbacks update the widgets
     * through the PostCallView methods below.
     */
    private val postCallPresenter: PostCallPresenter by lazy {
        PostCallPresenter(navigator, this, mainDispatcher, analyticsService)
    }

    /**
     * Dispositions are requested from the manager before navigating, so the disposition screen can
     * use them.
     */
    private val addDispositionController: View.OnClickListener by lazy {
        View.OnClickListener {
            postCallPresenter.trackAfterCallAddDisposition()
            postCallManager.loadDispositions()
            navigator.navigateToDispositionView()
        }
    }

    private val selectContactController: View.OnClickListener by lazy {
        View.OnClickListener {
            postCallPresenter.trackAfterCallSelectContact()
            navigator.navigateToSelectContactView()
        }
    }

    private val createContactController: View.OnClickListener by lazy {
        View.OnClickListener {
            navigator.navigateToCreateFirstContactView()
        }
    }

    /**
     * Unlike the add handler, this one neither tracks analytics nor reloads dispositions before
     * navigating.
     */
    private val changeDispositionController: View.OnClickListener by lazy {
        View.OnClickListener {
            navigator.navigateToDispositionView()
        }
    }

    /**
     * The keyboard is hidden first. The analytics flag only records whether any notes were typed:
     * empty notes give false, "left voicemail" gives true. The notes text is submitted either way,
     * even when empty.
     */
    private val submitPostCallController: View.OnClickListener by lazy {
        View.OnClickListener {
            hideSoftInput(binding.callNotes)
            postCallPresenter.trackAfterCallSubmit(binding.callNotes.text.toString().isNotEmpty())
            postCallManager.submit(binding.callNotes.text.toString())
        }
    }

    /**
     * This does not discard anything itself. It logs the dismissal and opens the confirmation
     * dialog, and the actual discard only happens from the dialog's discard button.
     */
    private val discardPostCallController: View.OnClickListener by lazy {
        View.OnClickListener {
            postCallPresenter.trackAfterCallDismiss()
            dialog!!.show()
        }
    }

    private val dialogCancelController: View.OnClickListener by lazy {
        View.OnClickListener {
            dialog!!.dismiss()
        }
    }

    /**
     * The dialog is not dismissed here; it is closed in onDestroyView.
     */
    private val discardController: View.OnClickListener by lazy {
        View.OnClickListener {
            postCallManager.discard()
        }
    }

    private val backButton by lazy { container!!.backButton }

    /**
     * The toolbar back button opens the same confirmation as the discard button, but without the
     * analytics call.
     */
    private val onBackController by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                dialog!!.show()
            }
        }
    }

    private val callNotesFocusListener: View.OnFocusChangeListener by lazy {
        View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) hideSoftInput(v)
        }
    }

    /**
     * Non-null only from onViewCreated until onDestroyView, so dialogBinding throws outside that
     * window.
     */
    private var _dialogBinding: DialogDiscardChangesBinding? = null

    private val dialogBinding get() = _dialogBinding!!

    var dialog: AppCompatDialog? = null

    companion object {
        /**
         * Bundle key that records whether the confirmation dialog was showing when state was
         * saved.
         */
        private const val DIALOG_VISIBLE = "com.jalvifen.agent.postcall.extra.DIALOG_VISIBLE"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast here, because every collaborator comes from the container and there is no
        // fallback.
        if (context !is PostCallViewContainer) {
            throw IllegalStateException("Context must implement ${PostCallViewContainer::class.java.simpleName}")
        }
        container = context
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentPostCallBinding {
        return FragmentPostCallBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog = AppCompatDialog(requireContext())
        // The fragment root is passed only so the layout params resolve; false keeps the dialog
        // view out of the fragment's hierarchy, because setContentView below gives it its parent.
        _dialogBinding = DialogDiscardChangesBinding.inflate(layoutInflater, view as ViewGroup?, false)
        themeColorsController.applyWhitelabelTheme(dialogBinding.root)
        dialog!!.setContentView(dialogBinding.root)

        // Reopens the dialog after recreation if it was open when state was saved; on a fresh
        // start the bundle is null and nothing is shown.
        if (savedInstanceState?.getBoolean(DIALOG_VISIBLE) == true) {
            dialog!!.show()
        }

        scrollNotesListenerSetup()
    }

    override fun onResume() {
        super.onResume()

        // Listeners are bound here and released in the same set in onPause, so neither clicks nor
        // manager callbacks reach a paused screen.
        postCallManager.registerListener(postCallPresenter)
        binding.selectContact.setOnClickListener(selectContactController)
        binding.changeContact.setOnClickListener(selectContactController)
        binding.createContact.setOnClickListener(createContactController)
        binding.addDisposition.setOnClickListener(addDispositionController)
        binding.changeDisposition.setOnClickListener(changeDispositionController)
        binding.submitButton.setOnClickListener(submitPostCallController)
        binding.discardButton.setOnClickListener(discardPostCallController)
        backButton.setOnClickListener(onBackController)
        dialogBinding.cancel.setOnClickListener(dialogCancelController)
        dialogBinding.discard.setOnClickListener(discardController)
        binding.callNotes.onFocusChangeListener = callNotesFocusListener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // dialog is null after onDestroyView, so a missing dialog is saved as not showing.
        outState.putBoolean(DIALOG_VISIBLE, dialog?.isShowing ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        postCallManager.unregisterListener(postCallPresenter)
        binding.selectContact.setOnClickListener(null)
        binding.changeContact.setOnClickListener(null)
        binding.createContact.setOnClickListener(null)
        binding.addDisposition.setOnClickListener(null)
        binding.changeDisposition.setOnClickListener(null)
        binding.submitButton.setOnClickListener(null)
        binding.discardButton.setOnClickListener(null)
        backButton.setOnClickListener(null)
        dialogBinding.cancel.setOnClickListener(null)
        dialogBinding.discard.setOnClickListener(null)
        binding.callNotes.onFocusChangeListener = null
        super.onPause()
    }

    override fun onDestroyView() {
        // Dismissed before the reference is dropped so no window outlives the view. This relies on
        // onViewCreated having created the dialog.
        dialog!!.dismiss()
        dialog = null
        _dialogBinding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Clears the container reference; any lazy property first read after this point would
        // throw on container!!.
        container = null
        super.onDetach()
    }

    override fun hideChangeDisposition() {
        binding.changeDisposition.visibility = View.GONE
    }

    override fun showAddDisposition() {
        binding.addDisposition.visibility = View.VISIBLE
    }

    override fun hideAddDisposition() {
        binding.addDisposition.visibility = View.GONE
    }

    override fun showChangeDisposition(dispositionSetName: String, dispositionName: String) {
        with(binding.changeDisposition) {
            // The set name plus ": " goes in the first text and the disposition name in the
            // second, e.g. set "Sales" and disposition "Callback" render as "Sales: " and
            // "Callback".
            setText("$dispositionSetName: ")
            setSecondText(dispositionName)
            visibility = View.VISIBLE
        }
    }

    private fun showToolbarTitle(text: String) {
        binding.phoneToolbarTitle.text = text
    }

    private fun showToolbarSubtitle(text: String) {
        binding.phoneToolbarSubtitle.text = text
        binding.phoneToolbarSubtitle.visibility = View.VISIBLE
    }

    /**
     * Clears the text as well as hiding the view, so stale subtitle text cannot reappear.
     */
    private fun hideToolbarSubtitle() {
        binding.phoneToolbarSubtitle.text = null
        binding.phoneToolbarSubtitle.visibility = View.GONE
    }

    /**
     * Together with the next two methods, this gives the toolbar three states: a known contact
     * shows its name over the number, showPhoneNumber shows the number alone, and
     * showMultipleContact shows the number over a multiple-contacts message.
     */
    override fun showContact(name: String, phoneNumber: String) {
        showToolbarTitle(name)
        showToolbarSubtitle(phoneNumber)
    }

    override fun showPhoneNumber(phoneNumber: String) {
        showToolbarTitle(phoneNumber)
        hideToolbarSubtitle()
    }

    override fun showMultipleContact(phoneNumber: String) {
        showToolbarTitle(phoneNumber)
        showToolbarSubtitle(getString(R.string.fragment_post_call_multiple_contacts_text))
    }

    override fun showCreateContact(contactNumber: String) {
        with(binding.createContactButton) {
            // The number is formatted into the button's string resource.
            text = getString(R.string.fragment_post_call_add_contact, contactNumber)
        }
        binding.createContact.visibility = View.VISIBLE
    }

    override fun hideCreateContact() {
        binding.createContact.visibility = View.GONE
    }

    override fun showChangeContact(contactName: String) {
        binding.changeContact.setText(contactName)
        binding.changeContact.visibility = View.VISIBLE
    }

    override fun hideChangeContact() {
        binding.changeContact.visibility = View.GONE
    }

    /**
     * The loading indicator lives on the submit button itself.
     */
    override fun showLoading() {
        binding.submitButton.showLoading()
    }

    override fun hideLoading() {
        binding.submitButton.hideLoading()
    }

    override fun enableSubmit() {
        binding.submitButton.isEnabled = true
    }

    override fun disableSubmit() {
        binding.submitButton.isEnabled = false
    }

    override fun showSelectContact() {
        binding.selectContact.visibility = View.VISIBLE
    }

    override fun hideSelectContact() {
        binding.selectContact.visibility = View.GONE
    }

    /**
     * Shown with the standard toast style, unlike the submit failure, which uses the error styling
     * below.
     */
    override fun showMissingContactError() {
        CobaltToast.makeText(requireContext(), R.string.fragment_post_call_missing_contact_error, Toast.LENGTH_LONG)
            .show()
    }

    override fun showMissingDispositionError() {
        CobaltToast.makeText(requireContext(), R.string.fragment_post_call_missing_disposition_error, Toast.LENGTH_LONG)
            .show()
    }

    override fun showSubmitError() {
        // The error toast takes its text, text style, background, leading and close icons, and
        // vertical offset from resources, and is shown for Toast.LENGTH_LONG.
        CobaltToastError.makeText(requireContext(),
            R.string.fragment_post_call_submit_error,
            R.style.TextAppearance_Cobalt_Medium_White,
            R.drawable.toast_background_error_red,
            R.drawable.ic_error_white,
            R.drawable.ic_close_white,
            R.dimen.post_call_error_vertical_offset,
            false,
            Toast.LENGTH_LONG).show()
    }

    // Keeps the parent from stealing the touch while the notes field scrolls, until the finger lifts
    private fun scrollNotesListenerSetup() {
        binding.callNotes.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // Masking with ACTION_MASK removes the pointer-index bits, so a multi-touch release
            // still matches ACTION_UP.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event unconsumed, so the notes field still scrolls,
            // places the cursor and takes focus.
            false
        }
    }

    override fun screenName() = "WrapUp"
}
