/*
 * Builds the full contact creation screen, in which each contact field (name, phone, email, tags,
 * title, company, industry, address, website) is its own child view placed inside
 * binding.createContactInfo. The host activity must implement CreateFullContactViewContainer,
 * which is checked in onAttach; the navigator, contact manager, dispatcher and back button are
 * read lazily from that host, and the presenter is built from them. Field views are created in
 * onViewCreated but appear on screen only when the presenter-facing show methods add them.
 * getFullContactTypes reads the visible children back into ContactData for saving, for the discard
 * check and for instance state. Click listeners and the presenter's ContactManager registration
 * are attached in onResume and removed in onPause.
 */
package com.jalvifen.agent.contact.create.detailedcontact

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
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.contact.ContactData
import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.databinding.DialogDiscardChangesRedBinding
import com.jalvifen.agent.databinding.FragmentCreateFullContactBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.ui.hideSoftInput

class CreateFullContactFragment : WhitelistNavigatorFragment<FragmentCreateFullContactBinding>(),
    CreateFullContactView, SelectCountryCallback {

    /**
     * Each lazy dependency reads container with !!, so its first access must fall between onAttach
     * and onDetach. After that the value stays cached even once container is set back to null.
     */
    private val navigator: Navigator
            by lazy { container!!.navigator }

    private val contactManager: ContactManager
            by lazy { container!!.contactManager }

    private val mainDispatcher: Dispatcher
            by lazy { container!!.mainDispatcher }

    private val backButton: BackButton
            by lazy { container!!.backButton }

    /**
     * The fragment passes itself as the presenter's view, so the presenter drives the show, hide
     * and dialog methods below.
     */
    private val presenter: CreateFullContactPresenter
            by lazy { CreateFullContactPresenter(this, contactManager, navigator, mainDispatcher) }

    /**
     * Save reads whatever fields are currently attached to the layout, then has the presenter
     * parse and submit them.
     */
    private val saveListener: View.OnClickListener
            by lazy {
                View.OnClickListener {
                    presenter.hideKeyboard()
                    val contacts = presenter.parseToFullContact(getFullContactTypes())
                    presenter.submit(contacts)
                }
            }
    /**
     * Set in onViewCreated and cleared in onDestroyView; dialogBinding throws if it is read
     * outside that window.
     */
    private var _dialogBinding: DialogDiscardChangesRedBinding? = null
    private val dialogBinding get() = _dialogBinding!!

    private val dialogCancelListener: View.OnClickListener
            by lazy {
                View.OnClickListener {
                    presenter.dismissDialog()
                }
            }

    private val discardListener: View.OnClickListener
            by lazy {
                View.OnClickListener {
                    presenter.discardChanges()
                }
            }

    /**
     * The toolbar close button and the system back button share one path: collect the current
     * values and let the presenter choose between the discard dialog and navigating back.
     */
    private val closeNavigationListener: View.OnClickListener
            by lazy {
                View.OnClickListener {
                    val fullContact = presenter.parseToFullContact(getFullContactTypes())
                    presenter.showDiscardChangesOrNavigateBack(fullContact)
                }
            }

    private val onBackClickListener: OnBackClickListener
            by lazy {
                object : OnBackClickListener {
                    override fun onClick() {
                        val fullContact = presenter.parseToFullContact(getFullContactTypes())
                        presenter.showDiscardChangesOrNavigateBack(fullContact)
                    }
                }
            }

    /**
     * Passed to the phone field view. Passing the fragment as the SelectCountryCallback is how the
     * chosen country returns through onCountrySelected.
     */
    private val callNumberListener: View.OnClickListener
            by lazy {
                View.OnClickListener {
                    view?.let { hideSoftInput(it) }
                    presenter.navigateToCountriesList(this)
                }
            }

    private var dialog: AppCompatDialog? = null

    /**
     * Built in onViewCreated and nulled in onDestroyView, so their lifetime matches the fragment's
     * view.
     */
    private var contactNameView: CreateContactNameView? = null
    private var contactPhoneView: CreateContactPhoneView? = null
    private var tagsView: CreateContactTagsView? = null
    private var titleView: CreateContactOtherDetailsView? = null
    private var companyView: CreateContactOtherDetailsView? = null
    private var industryView: CreateContactOtherDetailsView? = null
    private var addressView: CreateContactOtherDetailsView? = null
    private var emailView: CreateContactAddAnotherFieldView? = null
    private var websiteView: CreateContactOtherDetailsView? = null

    private var container: CreateFullContactViewContainer? = null

    override fun screenName(): String = "NewContact"

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCreateFullContactBinding {
        return FragmentCreateFullContactBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog layout is inflated against the fragment's root for layout params without
        // being attached to it, and then becomes the dialog's content.
        dialog = AppCompatDialog(requireContext())
        _dialogBinding =
            DialogDiscardChangesRedBinding.inflate(layoutInflater, view as ViewGroup, false)
        dialog!!.setContentView(dialogBinding.root)

        contactNameView = CreateContactNameView(requireContext(), null)
        contactPhoneView =
            CreateContactPhoneView(requireContext(), null, callNumberListener)
        tagsView = CreateContactTagsView(requireContext(), null)
        titleView =
            getCreateContactOtherDetailsView(CreateContactTypeEnum.TITLE)
        companyView =
            getCreateContactOtherDetailsView(CreateContactTypeEnum.COMPANY)
        industryView =
            getCreateContactOtherDetailsView(CreateContactTypeEnum.INDUSTRY)
        addressView =
            getCreateContactOtherDetailsView(CreateContactTypeEnum.ADDRESS)
        emailView = CreateContactAddAnotherFieldView(
            requireContext(), null,
            CreateContactTypeEnum.EMAIL
        )
        websiteView =
            getCreateContactOtherDetailsView(CreateContactTypeEnum.WEBSITE)

        // On a fresh start nothing is restored; only a recreated fragment continues past here.
        savedInstanceState ?: return

        if(savedInstanceState.getBoolean(DIALOG_VISIBLE))
           showDialog()

        // The field views must already exist at this point, because restore writes into them. The
        // !! assumes the list was always written by onSaveInstanceState.
        restoreContactData(savedInstanceState.getParcelableArrayList(CONTACT_INFORMATION)!!)
    }

    /**
     * Routes each saved entry to its field view by type. Single-value fields take only the first
     * value, and multi-value fields receive the whole array spread. For example, two saved numbers
     * give two national numbers and two ISO2 codes in the same order, so index 0 of each list
     * belongs together. Values are only written into the views; the views are not added to
     * createContactInfo here.
     */
    private fun restoreContactData(contactData: ArrayList<ContactData>) {
        contactData.forEach { contactValues ->
            val contactDetails = contactValues.fieldValues

            when (contactValues.typeOfField) {
                CreateContactTypeEnum.NAME -> {
                    contactNameView?.setValue(contactDetails.first())
                }
                CreateContactTypeEnum.NUMBER -> {
                    val numbers = contactValues.numbers!!
                    val dialCodes = numbers.map { it.countryCodeIso2 }
                    val phoneNumbers = numbers.map { it.nationalNumber }
                    contactPhoneView?.setValue(*phoneNumbers.toTypedArray())
                    contactPhoneView?.setCountryCodes(dialCodes)
                }
                CreateContactTypeEnum.EMAIL -> {
                    emailView?.setValue(*contactDetails)
                }
                CreateContactTypeEnum.TAG -> {
                    tagsView?.setValue(*contactDetails)
                }
                CreateContactTypeEnum.TITLE -> {
                    titleView?.setValue(contactDetails.first())
                }
                CreateContactTypeEnum.COMPANY -> {
                    companyView?.setValue(contactDetails.first())
                }
                CreateContactTypeEnum.INDUSTRY -> {
                    industryView?.setValue(contactDetails.first())
                }
                CreateContactTypeEnum.WEBSITE -> {
                    websiteView?.setValue(contactDetails.first())
                }
                CreateContactTypeEnum.ADDRESS -> {
                    addressView?.setValue(contactDetails.first())
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Stores whether the discard dialog is open plus the values of every field currently in the
     * layout, so both survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(DIALOG_VISIBLE, dialog?.isShowing ?: false)
        outState.putParcelableArrayList(CONTACT_INFORMATION,
            getFullContactTypes()
        )
        super.onSaveInstanceState(outState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException immediately if the host does not implement the container
        // interface, instead of failing later in a lazy property.
        checkNotNull(context as? CreateFullContactViewContainer) {
            "Context must implement " +
                    CreateFullContactViewContainer::class.java.simpleName
        }
        container = context
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    /**
     * The presenter listens to ContactManager and the buttons react only while the fragment is
     * resumed, which matches the removal in onPause.
     */
    override fun onResume() {
        super.onResume()
        contactManager.registerListener(presenter)

        binding.saveContactButton.setOnClickListener(saveListener)
        binding.createContactToolbar.setNavigationOnClickListener(closeNavigationListener)
        dialogBinding.cancelRed.setOnClickListener(dialogCancelListener)
        dialogBinding.discardRed.setOnClickListener(discardListener)
        backButton.setOnClickListener(onBackClickListener)

        // Soft-input resize is enabled only while this screen is in the foreground and is reset in
        // onPause.
        resizeScreenWhenSoftInputIsShown()
    }

    override fun onPause() {
        contactManager.unregisterListener(presenter)

        binding.saveContactButton.setOnClickListener(null)
        binding.createContactToolbar.setNavigationOnClickListener(null)
        dialogBinding.cancelRed.setOnClickListener(null)
        dialogBinding.discardRed.setOnClickListener(null)
        backButton.setOnClickListener(null)

        unspecifyResizeBehaviourForSoftInput()
        super.onPause()
    }

    override fun onDestroyView() {
        // Removes the field views from the layout before their references are dropped, and
        // dismisses the dialog before the dialog is cleared.
        binding.createContactInfo.removeAllViews()
        dismissDialog()
        dialog = null
        _dialogBinding = null

        contactNameView = null
        contactPhoneView = null
        tagsView = null
        titleView = null
        companyView = null
        industryView = null
        addressView = null
        emailView = null
        websiteView = null

        super.onDestroyView()
    }

    /**
     * Besides clearing the error state, this places the name field into the layout.
     */
    override fun hideEmptyNameError() {
        contactNameView?.setNameView(false)
        addToCreateContactInfo(contactNameView!!)
    }

    override fun showEmptyNameError() {
        contactNameView?.setNameView(true)
    }

    /**
     * Switches the phone view into its add-another mode before it is shown.
     */
    override fun showPhoneView() {
        contactPhoneView?.setAddAnotherView()
        addToCreateContactInfo(contactPhoneView!!)
    }

    override fun updateCountry(selectedCountry: Country) {
        contactPhoneView?.updateCountryButton(selectedCountry)
    }

    override fun showEmailView() {
        emailView?.setAddAnotherView()
        addToCreateContactInfo(emailView!!)
    }

    override fun showTagsView() {
        addToCreateContactInfo(tagsView!!)
    }

    override fun showTitleView() {
        addToCreateContactInfo(titleView!!)
    }

    override fun showCompanyView() {
        addToCreateContactInfo(companyView!!)
    }

    override fun showIndustryView() {
        addToCreateContactInfo(industryView!!)
    }

    override fun showAddressView() {
        addToCreateContactInfo(addressView!!)
    }

    override fun showWebsiteView() {
        addToCreateContactInfo(websiteView!!)
    }

    /**
     * Both dialog methods require a view to exist, because dialog is null before onViewCreated and
     * after onDestroyView.
     */
    override fun showDialog() {
        dialog!!.show()
    }

    override fun dismissDialog() {
        dialog!!.dismiss()
    }

    /**
     * The container is made visible on every add, so it appears once its first field is shown.
     */
    private fun addToCreateContactInfo(childView: View) {
        binding.createContactInfo.addView(childView)
        binding.createContactInfo.visibility = View.VISIBLE
    }

    /**
     * Creates one of the single-line detail fields for the given type, already switched into its
     * other-details mode.
     */
    private fun getCreateContactOtherDetailsView(
        type: CreateContactTypeEnum
    ): CreateContactOtherDetailsView {
        return CreateContactOtherDetailsView(requireContext(), null, type).apply {
            setOtherDetailsView()
        }
    }

    /**
     * Walks createContactInfo's children in display order, so the output order follows the order
     * in which the fields were shown. Only CobaltCreateContactView children contribute. The phone
     * field is combined with its structured numbers list, and every other view supplies its own
     * ContactData list. An empty container yields an empty list. The loop is equivalent to
     * iterating i from 0 until count.
     */
    private fun getFullContactTypes(): ArrayList<ContactData> {
        val contacts = ArrayList<ContactData>()
        var i = 0
        val count: Int = binding.createContactInfo.childCount
        if (count > 0) {
            while (true) {
                val childView = binding.createContactInfo.getChildAt(i)
                if (childView is CobaltCreateContactView) {
                    val v = childView
                    if (v.contactTypeField == CreateContactTypeEnum.NUMBER) {
                        val contactNumbers = getContactNumbers()
                        val contactTypeField = v.contactTypeField
                        val contactPhoneView = this.contactPhoneView!!
                        contacts.add(
                            ContactData(
                                contactTypeField,
                                contactNumbers,
                                *contactPhoneView.getValue()
                            )
                        )
                    } else {
                        contacts.addAll(v.getContent())
                    }
                }
                i++
                if (i >= count) {
                    break
                }
            }
        }
        return contacts
    }

    /**
     * Structured numbers held by the phone view, stored next to its string values so restore can
     * read both nationalNumber and countryCodeIso2.
     */
    private fun getContactNumbers(): ArrayList<CreateContactPhoneNumber> {
        return contactPhoneView!!.numbersList
    }

    override fun hideKeyboard() {
        view?.let { hideSoftInput(it) }
    }

    /**
     * The country chosen in the list is handed to the presenter; updateCountry is the view method
     * that puts it on the phone view's country button.
     */
    override fun onCountrySelected(countrySelected: Country) {
        presenter.updateCountryButton(countrySelected)
    }

    /**
     * Shows the loading view with the saving message text.
     */
    override fun showLoading() {
        binding.createLoadingView.apply {
            setText(R.string.saving_contact_loading_text)
            showText()
            show()
        }
    }

    override fun hideLoading() {
        binding.createLoadingView.hide()
    }

    override fun showSuccess() {
        CobaltToast.makeSuccessTextGreen(requireContext(), R.string.fragment_create_contact_successful_message, Toast.LENGTH_SHORT).show()
    }

    override fun showError() {
        CobaltToast.makeErrorText(requireContext(),R.string.fragment_create_contact_error_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Bundle keys used by onSaveInstanceState and onViewCreated to save and restore the dialog
     * state and field values.
     */
    companion object {
        private const val DIALOG_VISIBLE = "com.jalvifen.agent.contact.create.detailedcontact.extra.DIALOG_VISIBLE"
        private const val CONTACT_INFORMATION = "CONTACT_INFORMATION"
    }
}
