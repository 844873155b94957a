/*
 * Shows a screen for naming a new contact and saving it. The save goes to CreateContactPresenter,
 * which reports back through the CreateContactView methods. Dependencies come from the host
 * context in onAttach and are resolved lazily, so nothing that reads them may run before attach.
 * The arguments written by the companion factories decide which CreateContactNavigator the
 * presenter gets. Listeners and the presenter's registration are set in onResume and cleared in
 * onPause, and a discard-changes dialog built in onViewCreated guards leaving with a typed name
 * and is restored after recreation.
 */
package com.jalvifen.agent.contact.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.AuthorizationNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.databinding.DialogDiscardChangesBinding
import com.jalvifen.agent.databinding.FragmentCreateContactBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.ui.hideSoftInput

class CreateContactFragment : AuthorizationNavigatorFragment<FragmentCreateContactBinding>(), CreateContactView {

    /**
     * Each factory stores CREATE_TYPE_EXTRA, which the presenter reads through requireArguments,
     * so a fragment made with the plain constructor throws when the presenter is first used.
     */
    companion object {
        private const val CREATE_TYPE_EXTRA = "com.jalvifen.agent.contact.create.extra.CREATE_TYPE"
        private const val EXTRA_MULTIPLE_CONTACTS_COUNT =
            "com.jalvifen.agent.contact.create.extra.MULTIPLE_CONTACTS_COUNT"
        private const val DIALOG_VISIBLE = "com.jalvifen.agent.contact.create.extra.DIALOG_VISIBLE"

        fun forSingleContact(): CreateContactFragment {
            return CreateContactFragment().apply {
                arguments = Bundle().apply {
                    putInt(CREATE_TYPE_EXTRA, CreateContactNavigatorFactory.CREATE_SECOND_CONTACT)
                }
            }
        }

        fun forEmptyContact(): CreateContactFragment {
            return CreateContactFragment().apply {
                arguments = Bundle().apply {
                    putInt(CREATE_TYPE_EXTRA, CreateContactNavigatorFactory.CREATE_FIRST_CONTACT)
                }
            }
        }

        /**
         * Only this type stores a count; for the other types the presenter's lookup of the count
         * falls back to 0.
         */
        fun forMultipleContact(multipleContactsCount: Int): CreateContactFragment {
            return CreateContactFragment().apply {
                arguments = Bundle().apply {
                    putInt(CREATE_TYPE_EXTRA, CreateContactNavigatorFactory.CREATE_MULTIPLE_CONTACT)
                    putInt(EXTRA_MULTIPLE_CONTACTS_COUNT, multipleContactsCount)
                }
            }
        }
    }

    private var _dialogBinding: DialogDiscardChangesBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val dialogBinding get() = _dialogBinding!!

    private var dialog: AppCompatDialog? = null

    private var container: CreateContactContainer? = null

    private val contactManager: OnCallContactManager by lazy {
        container!!.onCallContactManager
    }

    private val mainDispatcher: Dispatcher by lazy {
        container!!.mainDispatcher
    }

    /**
     * On tablets, the navigator of a BaseTabletDialogContainer parent is preferred, with the
     * host's navigator as fallback. Being lazy, the choice is fixed at first use and a later
     * change of parent is not seen.
     */
    private val navigator by lazy {
        if (container!!.deviceConfigurationProvider.isTablet()) {
            (parentFragment as? BaseTabletDialogContainer)?.navigator ?: container!!.navigator
        } else {
            container!!.navigator
        }
    }

    /**
     * Chosen by the same tablet rule as navigator, so the back button and navigation come from the
     * same owner.
     */
    private val backButton: BackButton by lazy {
        if (container!!.deviceConfigurationProvider.isTablet()) {
            (parentFragment as? BaseTabletDialogContainer)?.backButton ?: container!!.backButton
        } else {
            container!!.backButton
        }
    }

    private val dialogCancelListener by lazy {
        View.OnClickListener {
            dialog!!.dismiss()
        }
    }

    private val upNavigationListener by lazy {
        View.OnClickListener {
            showDiscardChangesOrNavigateBack()
        }
    }

    private val discardListener by lazy {
        View.OnClickListener {
            navigator.navigateBack()
        }
    }

    /**
     * Built on first use, which is normally the registerListener call in onResume. The type
     * argument picks the navigator variant; for example, forMultipleContact(3) yields a list
     * navigator that receives a count of 3.
     */
    private val createContactPresenter: CreateContactPresenter by lazy {
        CreateContactPresenter(
            this,
            contactManager,
            CreateContactNavigatorFactory(
                navigator,
                arguments?.getInt(EXTRA_MULTIPLE_CONTACTS_COUNT) ?: 0
            ).create(requireArguments().getInt(CREATE_TYPE_EXTRA)),
            mainDispatcher
        )
    }

    private val onBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                showDiscardChangesOrNavigateBack()
            }
        }
    }

    /**
     * The raw text is passed unchecked; the presenter decides whether it is empty and answers with
     * showEmptyNameError or hideEmptyNameError.
     */
    private val saveListener by lazy {
        View.OnClickListener {
            createContactPresenter.onCreateContact(binding.contactName.text.toString())
            binding.contactName.hideSoftInput()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        container = context as? CreateContactContainer
            ?: throw IllegalStateException("Context must implement ${CreateContactContainer::class.java.simpleName}")
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCreateContactBinding {
        return FragmentCreateContactBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog = AppCompatDialog(requireContext())
        // The view is passed as parent only for layout parameters and is not attached to (false).
        // The cast requires the fragment's root to be a ViewGroup.
        _dialogBinding = DialogDiscardChangesBinding.inflate(layoutInflater, view as ViewGroup, false)
        themeColorsController.applyWhitelabelTheme(dialogBinding.root)
        dialog!!.setContentView(dialogBinding.root)

        // Restores the visibility that onSaveInstanceState stored under DIALOG_VISIBLE.
        if (savedInstanceState?.getBoolean(DIALOG_VISIBLE) == true) {
            dialog!!.show()
        }

        // The keyboard is opened only on first creation, not after a configuration change or
        // process restore.
        if (savedInstanceState != null) return

        showKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregisterListener in onPause, so the presenter gets contact-manager
        // callbacks only while the screen is resumed.
        contactManager.registerListener(createContactPresenter)
        binding.saveButton.setOnClickListener(saveListener)
        // The back button belongs to the host or the tablet parent, so it is cleared in onPause to
        // stop it calling into this fragment once paused.
        backButton.setOnClickListener(onBackClickListener)
        binding.toolbar.setNavigationOnClickListener(upNavigationListener)

        dialogBinding.cancel.setOnClickListener(dialogCancelListener)
        dialogBinding.discard.setOnClickListener(discardListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved before super so the flag is in the bundle; with no dialog it falls back to false.
        outState.putBoolean(DIALOG_VISIBLE, dialog?.isShowing ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun onPause() {
        contactManager.unregisterListener(createContactPresenter)
        binding.saveButton.setOnClickListener(null)
        backButton.setOnClickListener(null)
        binding.toolbar.setNavigationOnClickListener(null)

        dialogBinding.cancel.setOnClickListener(null)
        dialogBinding.discard.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        // Dismissed before the reference is dropped so its window does not outlive the view. The
        // !! assumes onViewCreated ran.
        dialog!!.dismiss()
        dialog = null
        _dialogBinding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        // Values already resolved from container keep their references; any lazy value first read
        // after this point throws.
        container = null
        super.onDetach()
    }

    override fun showError() {
        CobaltToast.makeText(
            requireContext(),
            R.string.fragment_create_contact_unknown_error,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showEmptyNameError() {
        // Each step here is reversed by hideEmptyNameError: background, icon and text together.
        binding.contactName.setErrorBackground()
        binding.errorIcon.visibility = View.VISIBLE
        binding.errorText.visibility = View.VISIBLE
    }

    override fun hideEmptyNameError() {
        binding.contactName.setDefaultBackground()
        binding.errorIcon.visibility = View.GONE
        binding.errorText.visibility = View.GONE
    }

    override fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding.loading.visibility = View.GONE
    }

    override fun showNumber(phoneNumber: String) {
        binding.contactPhone.setText(phoneNumber)
    }

    fun showDiscardChangesOrNavigateBack() {
        // Any text, even a single space, counts as changes: "a" shows the dialog, while ""
        // navigates back at once. The !! assumes the field never reports null text.
        if (binding.contactName.text!!.isNotEmpty()) {
            dialog!!.show()
        } else {
            navigator.navigateBack()
        }
    }

    private fun showKeyboard() {
        binding.contactName.requestFocus()
        // If there is no activity or the service is not an InputMethodManager, the keyboard is
        // simply not shown; flag 0 requests no extra behaviour.
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputManager?.showSoftInput(
            binding.contactName.findFocus(),
            0
        )
    }

    override fun screenName(): String {
        return "CreateContact"
    }
}
