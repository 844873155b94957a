/*
 * Edits an existing contact. It reads the contact from the fragment arguments, builds a fixed set
 * of field views, and fills them either through the presenter's load or from previously saved
 * ContactData. The presenter calls back through the EditFullContactView overrides to fill fields,
 * show loading and messages, and navigate. Save, delete and back/close all collect the current
 * values with getFullContactTypes, have the presenter parse them into a Contact, and pass that to
 * a presenter action. Field values survive view destruction in savedContactData and process death
 * in the saved-state bundle, together with which dialog was open.
 */
package com.jalvifen.agent.contact.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.jalvifen.agent.Name
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.createcontact.CobaltCreateContactView
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactData
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactAddAnotherFieldView
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactNameView
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactOtherDetailsView
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactPhoneNumber
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactPhoneView
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTagsView
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.ADDRESS
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.COMPANY
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.EMAIL
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.INDUSTRY
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.NAME
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.NUMBER
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.TAG
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.TITLE
import com.jalvifen.agent.contact.create.detailedcontact.CreateContactTypeEnum.WEBSITE
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.databinding.DialogDiscardChangesRedBinding
import com.jalvifen.agent.databinding.DialogFullContactDeleteBinding
import com.jalvifen.agent.databinding.FragmentEditFullContactBinding
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.ui.hideSoftInput

class EditFullContactFragment : WhitelistNavigatorFragment<FragmentEditFullContactBinding>(),
    EditFullContactView, SelectCountryCallback {

    /**
     * Set only by getContactFromBundle, which must run before the presenter is built. A fragment
     * created without arguments leaves it uninitialised, and the presenter construction then
     * throws.
     */
    private lateinit var contact: ContactListViewModel.Contact
    /**
     * Set in onAttach and cleared in onDetach. The lazy fields below read it on first use, so none
     * of them may be touched before onAttach.
     */
    private var container: EditFullContactViewContainer? = null

    /**
     * Each lazy value is resolved from the container once and then cached. It keeps the first
     * container's object even after onDetach clears container.
     */
    private val contactManager by lazy { container!!.contactManager }
    private val agentManager by lazy { container!!.agentManager }
    private val navigator by lazy { container!!.navigator }
    private val backButton by lazy { container!!.backButton }
    private val mainDispatcher by lazy { container!!.mainDispatcher }

    /**
     * Starts as an empty list so that a fresh fragment falls through to presenter.loadContactData.
     * It becomes null when a restored bundle has no entry under SAVED_CONTACT_DETAILS.
     */
    private var savedContactData: ArrayList<ContactData>? = arrayListOf()

    private var discardDialog: AppCompatDialog? = null
    private var _discardDialogBinding: DialogDiscardChangesRedBinding? = null
    /**
     * Throws once onDestroyView has nulled the backing field. Listener wiring therefore only
     * happens between onResume and onPause.
     */
    private val discardDialogBinding
        get() = _discardDialogBinding!!

    private var deleteDialog: AppCompatDialog? = null
    private var _deleteDialogBinding: DialogFullContactDeleteBinding? = null
    private val deleteDialogBinding
        get() = _deleteDialogBinding!!

    /**
     * These views are built in code rather than inflated from the layout. showContactFields adds
     * them to createContactInfo, and onDestroyView drops them.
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

    /**
     * Built only when null and never cleared, so the same presenter survives view recreation
     * within one fragment instance. Because it is internal, it can be assigned before
     * onViewCreated runs.
     */
    internal var presenter: EditFullContactPresenter? = null

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentEditFullContactBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before the presenter is built, because the presenter takes contact.
        getContactFromBundle()

        discardDialog = AppCompatDialog(requireContext())
        // The root view is passed as parent only so the dialog layout gets layout params;
        // attachToParent is false.
        _discardDialogBinding = DialogDiscardChangesRedBinding.inflate(layoutInflater, (view as ViewGroup), false)
        discardDialog!!.setContentView(discardDialogBinding.root)

        deleteDialog = AppCompatDialog(requireContext())
        _deleteDialogBinding = DialogFullContactDeleteBinding.inflate(layoutInflater, (view as ViewGroup), false)
        deleteDialog!!.setContentView(deleteDialogBinding.root)

        contactNameView = CreateContactNameView(requireContext(), null)
        // Tapping the country part of the phone field runs callNumberListener. The chosen country
        // comes back through onCountrySelected.
        contactPhoneView = CreateContactPhoneView(requireContext(), null, countryCallback = callNumberListener)
        tagsView = CreateContactTagsView(requireContext(), null)
        titleView = getEditContactOtherDetailsView(TITLE)
        companyView = getEditContactOtherDetailsView(COMPANY)
        industryView = getEditContactOtherDetailsView(INDUSTRY)
        addressView = getEditContactOtherDetailsView(ADDRESS)
        emailView = CreateContactAddAnotherFieldView(requireContext(), null, contactTypeField = EMAIL)
        websiteView = getEditContactOtherDetailsView(WEBSITE)

        if (presenter == null) presenter = EditFullContactPresenter(
            this,
            contact,
            contactManager,
            agentManager,
            mainDispatcher
        )

        // Dialogs are reopened here, before onResume has attached their button listeners. The
        // buttons only respond once onResume runs.
        savedInstanceState?.let {
            if (savedInstanceState.getBoolean(DIALOG_DISCARD_VISIBLE)) showDiscardDialog()
            if (savedInstanceState.getBoolean(DIALOG_DELETE_VISIBLE)) showDeleteDialog()
            // Replaces the in-memory list with the bundled one. This may be null or empty, in
            // which case the line below reloads.
            savedContactData = savedInstanceState
                .getParcelableArrayList<ContactData>(SAVED_CONTACT_DETAILS)
        }

        // On a fresh open the list is empty, so the presenter loads the contact. After a rotation
        // with two saved field entries, both are restored and nothing is reloaded.
        if (savedContactData.isNullOrEmpty()) presenter?.loadContactData() else restoreContactData(savedContactData!!)
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeListener in onPause, so presenter callbacks are registered only while
        // the fragment is resumed.
        presenter?.addListener(this)

        // Runs on every resume. addToEditContactInfo skips views that already have a parent, so
        // the fields are not added twice.
        showContactFields()

        binding.createContactToolbar.setNavigationOnClickListener(closeNavigationListener)
        binding.saveContactButton.setOnClickListener(saveListener)
        binding.deleteContact.setOnClickListener(deleteListener)
        backButton.setOnClickListener(onBackClickListener)
        binding.createContactToolbar.attachScrollingView(binding.scrollViewCreateContact)
        discardDialogBinding.cancelRed.setOnClickListener(discardDialogCancelListener)
        discardDialogBinding.discardRed.setOnClickListener(discardDialogDiscardListener)
        deleteDialogBinding.cancel.setOnClickListener(deleteDialogCancelListener)
        deleteDialogBinding.delete.setOnClickListener(deleteDialogDeleteListener)

        // Reversed by unspecifyResizeBehaviourForSoftInput in onPause.
        resizeScreenWhenSoftInputIsShown()
    }

    override fun onPause() {
        // Every listener attached in onResume is detached here, in the same order. super.onPause
        // runs last.
        presenter?.removeListener()

        binding.createContactToolbar.setNavigationOnClickListener(null)
        binding.saveContactButton.setOnClickListener(null)
        binding.deleteContact.setOnClickListener(null)
        backButton.setOnClickListener(null)
        binding.createContactToolbar.detachScrollingView()
        discardDialogBinding.cancelRed.setOnClickListener(null)
        discardDialogBinding.discardRed.setOnClickListener(null)
        deleteDialogBinding.cancel.setOnClickListener(null)
        deleteDialogBinding.delete.setOnClickListener(null)

        unspecifyResizeBehaviourForSoftInput()

        super.onPause()
    }

    private fun getContactFromBundle() {
        if (arguments != null) {
            // The non-null assertion throws if the arguments lack a Contact under
            // INITIAL_CONTACT_DETAILS.
            contact = requireArguments().getParcelable<ContactListViewModel.Contact>(
                INITIAL_CONTACT_DETAILS
            )!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement EditFullContactViewContainer; any other host fails fast with
        // IllegalStateException.
        this.container = if (context is EditFullContactViewContainer) {
            context
        } else {
            throw IllegalStateException(
                "Context must implement ${EditFullContactViewContainer::class.java.simpleName}"
            )
        }
    }

    override fun onDetach() {
        this.container = null
        super.onDetach()
    }

    private fun showContactFields() {
        // showEmptyNameError passes true, so passing false resets the name field to its non-error
        // state on each resume.
        contactNameView?.setNameView(false)
        // The order of these calls fixes the child order in createContactInfo, and thus the order
        // of entries returned by getFullContactTypes.
        addToEditContactInfo(contactNameView!!)
        contactPhoneView?.setAddAnotherView()
        addToEditContactInfo(contactPhoneView!!)
        emailView?.setAddAnotherView()
        addToEditContactInfo(emailView!!)
        addToEditContactInfo(tagsView!!)
        addToEditContactInfo(titleView!!)
        addToEditContactInfo(companyView!!)
        addToEditContactInfo(industryView!!)
        addToEditContactInfo(websiteView!!)
        addToEditContactInfo(addressView!!)
    }

    /**
     * Builds one single-value detail field for the given type and applies its other-details layout
     * before returning it.
     */
    private fun getEditContactOtherDetailsView(type: CreateContactTypeEnum): CreateContactOtherDetailsView {
        val cView = CreateContactOtherDetailsView(requireContext(), null, contactTypeField = type)
        cView.setOtherDetailsView()
        return cView
    }

    private fun showDiscardDialog() {
        discardDialog!!.show()
    }

    private fun dismissDiscardDialog() {
        discardDialog!!.dismiss()
    }

    /**
     * Single-value fields take first(), which throws on an empty fieldValues array. Phones and
     * emails spread the whole array, so two stored emails fill two entries. Types not listed in
     * the when are ignored.
     */
    private fun restoreContactData(contactData: ArrayList<ContactData>) {
        for (data in contactData) {
            val fieldValues = data.fieldValues
            val typeOfField = data.typeOfField

            when (typeOfField) {
                NAME -> {
                    contactNameView?.setValue(fieldValues.first())
                    val name = Name(fieldValues.first())
                    // The avatar initials are only replaced when the restored name yields
                    // non-empty initials. Otherwise whatever the avatar already shows stays.
                    if (name.initials.isNotEmpty()) showContactInitials(name.initials)
                }
                NUMBER -> {
                    // numbers must be non-null for a NUMBER entry. The two lists below are built
                    // from it in the same order, so national number i pairs with country code i.
                    val numbers = data
                        .numbers!!.map { it }
                    val numbersCountryCodes = numbers
                        .map { it.countryCodeIso2 }
                    val nationalNumbers = numbers
                        .map { it.nationalNumber }
                    contactPhoneView?.setValue(*nationalNumbers.toTypedArray())
                    contactPhoneView?.setCountryCodes(numbersCountryCodes)
                }
                EMAIL -> emailView?.setValue(*fieldValues)
                TAG -> tagsView?.setValue(*fieldValues)
                TITLE -> titleView?.setValue(fieldValues.first())
                COMPANY -> companyView?.setValue(fieldValues.first())
                INDUSTRY -> industryView?.setValue(fieldValues.first())
                WEBSITE -> websiteView?.setValue(fieldValues.first())
                ADDRESS -> addressView?.setValue(fieldValues.first())
                else -> {
                }
            }
        }
    }

    override fun onDestroyView() {
        // Keeps the field values so state can still be saved while the view is gone.
        savedContactData = getFullContactTypes()

        // Detaches the field views from the container before the references to them are dropped.
        binding.createContactInfo.removeAllViews()

        // Each dialog is dismissed before its reference and binding are nulled, so no window stays
        // showing for a view that no longer exists.
        dismissDiscardDialog()
        discardDialog = null
        _discardDialogBinding = null

        dismissDeleteDialog()
        deleteDialog = null
        _deleteDialogBinding = null

        contactNameView = null
        contactPhoneView = null
        tagsView = null
        titleView = null
        companyView = null
        industryView = null
        addressView = null
        emailView = null
        websiteView = null

        // super.onDestroyView is called last, after all view-owned state has been cleared.
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A null dialog counts as not showing.
        outState.putBoolean(DIALOG_DISCARD_VISIBLE, discardDialog?.isShowing ?: false)
        outState.putBoolean(DIALOG_DELETE_VISIBLE, deleteDialog?.isShowing ?: false)
        outState.putParcelableArrayList(
            SAVED_CONTACT_DETAILS,
            if (view != null) getFullContactTypes() else savedContactData
        )
        super.onSaveInstanceState(outState)
    }

    private val closeNavigationListener = View.OnClickListener {
        // The presenter decides from the parsed contact whether to show the discard dialog or
        // navigate straight back. The assertion throws if the presenter is null.
        val contact = presenter?.parseToFullContact(getFullContactTypes())
        presenter?.showDiscardChangesOrNavigateBack(contact!!)
    }

    /**
     * Handles the host back button the same way as the toolbar close, but also hides the keyboard
     * first.
     */
    private val onBackClickListener = object : OnBackClickListener {
        override fun onClick() {
            view?.hideSoftInput()
            val contact = presenter?.parseToFullContact(getFullContactTypes())
            presenter?.showDiscardChangesOrNavigateBack(contact!!)
        }
    }

    /**
     * Passes this fragment as the SelectCountryCallback for the countries screen.
     */
    private val callNumberListener = View.OnClickListener {
        view?.hideSoftInput()
        navigator.navigateToCountriesListViewFromCreateContact(this)
    }

    private val discardDialogCancelListener = View.OnClickListener {
        discardDialog!!.dismiss()
    }

    /**
     * Leaves without saving. The dialog itself is dismissed later, in onDestroyView.
     */
    private val discardDialogDiscardListener = View.OnClickListener { navigateBack() }

    private val deleteDialogCancelListener = View.OnClickListener {
        deleteDialog!!.dismiss()
    }

    /**
     * The contact is parsed from the current field values, not from the initial contact. The
     * dialog closes right after handing off, and progress and result arrive through the delete
     * callbacks below.
     */
    private val deleteDialogDeleteListener = View.OnClickListener {
        val contact: Contact? = presenter?.parseToFullContact(getFullContactTypes())
        presenter?.deleteContact(contact!!)
        dismissDeleteDialog()
    }

    /**
     * Validation and the result are reported back through callbacks such as showEmptyNameError,
     * showEditLoading and the edit messages.
     */
    private val saveListener = View.OnClickListener {
        view?.hideSoftInput()
        val contactToEdit: Contact? = presenter?.parseToFullContact(getFullContactTypes())
        presenter?.editContact(contactToEdit!!)
    }

    private val deleteListener = View.OnClickListener {
        showDeleteDialog()
    }

    /***
     * @return the ContactData collected from the contact views currently shown.
     */
    fun getFullContactTypes(): ArrayList<ContactData> {
        val contactData = arrayListOf<ContactData>()
        binding.createContactInfo.apply {
            // Only children that are CobaltCreateContactView are read. With no children, an empty
            // list is returned.
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    with(getChildAt(i)) {
                        if (this is CobaltCreateContactView) {
                            // The phone entry reads both the number list and the values from
                            // contactPhoneView rather than from the child itself.
                            if (contactTypeField == NUMBER) {
                                contactData.add(
                                    ContactData(
                                        contactTypeField,
                                        getContactNumbers(),
                                        *contactPhoneView!!.getValue()
                                    )
                                )
                            } else {
                                // getContent can contribute more than one ContactData, so addAll
                                // is used.
                                contactData.addAll(this.getContent())
                            }
                        }
                    }
                }
            }
        }
        return contactData
    }

    private fun getContactNumbers(): ArrayList<CreateContactPhoneNumber> {
        return contactPhoneView!!.numbersList
    }

    /**
     * The show* callbacks use safe calls on the field views, so after onDestroyView has nulled
     * them they do nothing.
     */
    override fun showContactInitials(initials: String) {
        binding.contactInitialsAvatar.setInitials(initials)
    }

    override fun showContactName(name: String) {
        contactNameView?.setValue(name)
    }

    override fun showContactAvatar() {
        // Passing null clears the initials so the avatar shows no letters.
        binding.contactInitialsAvatar.setInitials(null)
    }

    override fun showContactTitle(title: String) {
        titleView?.setValue(title)
    }

    override fun showContactCompany(company: String) {
        companyView?.setValue(company)
    }

    override fun showContactIndustry(industry: String) {
        industryView?.setValue(industry)
    }

    override fun showContactPhones(phones: List<String>) {
        contactPhoneView?.setValue(*phones.toTypedArray())
    }

    override fun showContactEmails(emails: List<String>) {
        emailView?.setValue(*emails.toTypedArray())
    }

    override fun showContactTags(tags: List<String>) {
        tagsView?.setValue(*tags.toTypedArray())
    }

    override fun showAddress(address: String) {
        addressView?.setValue(address)
    }

    override fun showWebsite(website: String) {
        websiteView?.setValue(website)
    }

    /**
     * The edit loader shows its text. The delete loader reuses the same view with the text hidden,
     * and both are hidden through hideLoading.
     */
    override fun showEditLoading() {
        binding.editLoadingView.apply {
            setText(R.string.fragment_edit_full_contact_edit_loading_text)
            showText()
            show()
        }
    }

    override fun hideEditLoading() {
        hideLoading()
    }

    private fun hideLoading() {
        binding.editLoadingView.hide()
    }

    /**
     * The four result toasts differ only in style and message: success for edit and delete in
     * green, errors for edit and delete.
     */
    override fun showEditSuccessMessage() {
        CobaltToast.makeSuccessTextGreen(
            requireContext(),
            R.string.fragment_edit_full_contact_edit_success_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showEditErrorMessage() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.fragment_edit_full_contact_edit_error_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showEmptyNameError() {
        contactNameView?.setNameView(true)
    }

    override fun showDiscardChangesDialog() {
        // Does the same as showDiscardDialog and throws if called after onDestroyView.
        discardDialog!!.show()
    }

    override fun navigateBack() {
        navigator.navigateBack()
    }

    override fun screenName(): String {
        return "EditContact"
    }

    private fun addToEditContactInfo(childView: View) {
        // A view can have only one parent, and addView on an already-parented view throws, so
        // views kept from an earlier resume are skipped. The container is made visible on every
        // call.
        if (childView.parent == null) binding.createContactInfo.addView(childView)
        binding.createContactInfo.visibility = View.VISIBLE
    }

    override fun onCountrySelected(countrySelected: Country) {
        // Passes the chosen country to the phone field to update its country button.
        contactPhoneView?.updateCountryButton(countrySelected)
    }

    override fun showDeleteContactButton() {
        // The delete button stays in its layout state until the presenter asks for it.
        binding.deleteContact.visibility = View.VISIBLE
    }

    override fun showDeleteLoading() {
        binding.editLoadingView.apply {
            hideText()
            show()
        }
    }

    override fun hideDeleteLoading() {
        hideLoading()
    }

    override fun showDeleteErrorMessage() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.fragment_edit_full_contact_delete_error_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showDeleteSuccessMessage() {
        CobaltToast.makeSuccessTextGreen(
            requireContext(),
            R.string.fragment_edit_full_contact_delete_success_message,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun navigateToContactList() {
        // After a delete, navigation returns to the root view rather than one step back.
        navigator.navigateToRootView()
    }

    override fun showDeleteDialog() {
        deleteDialog!!.show()
    }

    private fun dismissDeleteDialog() {
        deleteDialog!!.dismiss()
    }

    companion object {
        /**
         * The argument key and the three saved-state keys are private. The dialog keys are fully
         * qualified names; the other two are plain names.
         */
        private const val INITIAL_CONTACT_DETAILS: String = "INITIAL_CONTACT_DETAILS"
        private const val DIALOG_DISCARD_VISIBLE: String =
            "com.jalvifen.agent.contact.edit.detailedcontact.extra.DIALOG_DISCARD_VISIBLE"
        private const val DIALOG_DELETE_VISIBLE: String =
            "com.jalvifen.agent.contact.edit.detailedcontact.extra.DIALOG_DELETE_VISIBLE"
        private const val SAVED_CONTACT_DETAILS: String = "SAVED_CONTACT_DETAILS"

    }
}
