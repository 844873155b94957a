/*
 * Shows one contact's profile. The contact is read from the fragment arguments and handed,
 * together with collaborators taken from the host activity, to a presenter; whatever the presenter
 * calls back with is drawn as rows in a details container. The host must implement
 * ContactProfileViewContainer: onAttach stores it, and each lazy collaborator reads it on first
 * use. The presenter listener and all click and scroll listeners are set in onResume and cleared
 * in onPause. Scrolling drives the toolbar colour and whether the name shows in it, and a
 * phone-or-tablet flag survives recreation through saved state.
 */
package com.jalvifen.agent.contact.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.databinding.FragmentContactProfileBinding
import com.jalvifen.agent.device.DeviceConfigurationProvider
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

class ContactProfileFragment :
    WhitelistNavigatorFragment<FragmentContactProfileBinding>(),
    ContactProfileView {

    /**
     * The lazy presenter captures this value once, when it is first built. It must therefore be
     * set before any access to presenter, and later changes never reach the presenter.
     */
    private var canChangeNumber = false
    /**
     * Stays null until onViewCreated runs; onSaveInstanceState stores a null here as false.
     */
    private var lastConfigurationWasPhone: Boolean? = null

    lateinit var contact: ContactListViewModel.Contact
    /**
     * Built on first access from contact and canChangeNumber as they stand at that moment. Because
     * contact is lateinit, touching presenter before getContactFromBundle has assigned it throws
     * UninitializedPropertyAccessException.
     */
    internal val presenter by lazy {
        ContactProfilePresenter(
            contact,
            navigator,
            canChangeNumber,
            telephoneManager,
            onCallContactManager,
            parseNumberService,
            countryPersistence,
            agentManager
        )
    }

    /**
     * Non-null only between onAttach and onDetach.
     */
    private var container: ContactProfileViewContainer? = null

    /**
     * Each of these lazies resolves through container exactly once and then keeps its value, even
     * after onDetach clears container. A first access while container is null throws
     * NullPointerException.
     */
    private val navigator: Navigator by lazy { container!!.navigator }
    private val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager by lazy {
        container!!.voiceOutboundCallerIdManager
    }
    private val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }
    private val onCallContactManager: OnCallContactManager by lazy { container!!.onCallContactManager }
    private val parseNumberService: ParseNumberService by lazy { container!!.parseNumberService }
    private val countryPersistence: CountryPersistence by lazy { container!!.countryPersistence }
    private val deviceConfigurationProvider: DeviceConfigurationProvider by lazy { container!!.deviceConfigurationProvider }
    private val agentManager: AgentManager by lazy { container!!.agentManager }

    /**
     * requireContext throws if the fragment is not attached, so this must first be read while
     * attached.
     */
    private val toolbarScrollController by lazy {
        ToolbarNameScrollController(resources, requireContext())
    }

    /**
     * A (String) -> Unit handed to every flagged phone row. It writes the tapped number into the
     * shared contact before navigating, so the pre-call screen receives the number that was
     * chosen.
     */
    private val callNumberListener by lazy {
        { phone: String ->
            contact.selectedPhoneNumber = phone
            presenter.navigateToContactPreCallView(CONTACT_DETAILS, contact)
        }
    }

    /**
     * Each click parcels the current contact into a fresh bundle under the edit key and passes it
     * to the edit screen.
     */
    private val editButtonClickListener by lazy {
        View.OnClickListener {
            val bundle = Bundle()
            bundle.putParcelable(CONTACT_DETAILS_EDIT, contact)
            navigator.navigateToEditFullContact(bundle)
        }
    }

    private val navigationToContactListListener by lazy {
        View.OnClickListener {
            presenter.navigateToContactList()
        }
    }

    private val scrollListener by lazy {
        // Only the vertical offset is used. On every scroll event the toolbar colour is
        // recomputed, and the name shows only when the offset is strictly above
        // nameInToolbarHeight. For example, with a height of 120, scrollY 120 hides the name and
        // 121 shows it.
        NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            val nameInToolbarHeight = toolbarScrollController.nameInToolbarHeight

            val toolbarColor = toolbarScrollController.getToolbarColor(scrollY)
            presenter.setToolbarBackground(toolbarColor)

            if (scrollY > nameInToolbarHeight) {
                presenter.showNameInToolbar()
            } else {
                presenter.hideNameInToolbar()
            }
        }
    }

    private fun getContactFromBundle() {
        // If arguments is null, contact stays unassigned and later reads throw. If arguments exist
        // but lack the key, the !! throws NullPointerException.
        arguments?.let { contact = requireArguments().getParcelable(CONTACT_DETAILS)!! }
    }

    /**
     * Has to run before presenter is first touched, because the presenter copies this flag when it
     * is built.
     */
    private fun canChangeNumber() {
        canChangeNumber = voiceOutboundCallerIdManager.canChangeOutboundCallerId()
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?):
            FragmentContactProfileBinding {
        // Passes false for attachToParent because the fragment framework adds the returned root
        // view itself.
        return FragmentContactProfileBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order sets contact and canChangeNumber before anything can build the presenter.
        getContactFromBundle()
        canChangeNumber()
        // A saved value always wins. On first creation the flag is the negation of isTablet: on a
        // tablet, isTablet is true, so wasPhone is false and the toolbar loses its navigation icon
        // below.
        val wasPhone = savedInstanceState?.getBoolean(LAST_CONFIGURATION_WAS_PHONE)
            ?: deviceConfigurationProvider.isTablet().not()
        lastConfigurationWasPhone = wasPhone
        if (lastConfigurationWasPhone == false) {
            binding.contactProfileToolbar.navigationIcon = null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with IllegalStateException so that a wrong host is caught at attach time
        // rather than at the first lazy lookup.
        if (context is ContactProfileViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${ContactProfileViewContainer::class.java.simpleName}")
        }
    }

    override fun onDetach() {
        // Any collaborator lazy not yet resolved will throw if it is first read after this point.
        container = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeListener in onPause, so the presenter can only reach this view while
        // it is resumed.
        presenter.addListener(this)
        binding.contactProfileToolbar.setNavigationOnClickListener(navigationToContactListListener)
        binding.scrollViewContact.setOnScrollChangeListener(scrollListener)
        binding.editContactButton.setOnClickListener(editButtonClickListener)
        binding.contactProfileToolbar.attachScrollingView(binding.scrollViewContact)
    }

    override fun onPause() {
        presenter.removeListener()
        binding.contactProfileToolbar.setNavigationOnClickListener(null)
        // The cast picks NestedScrollView's own listener overload, since a bare null would be
        // ambiguous between the two setOnScrollChangeListener signatures.
        binding.scrollViewContact.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
        binding.editContactButton.setOnClickListener(null)
        binding.contactProfileToolbar.detachScrollingView()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A flag that was never set is saved as false, which restores as tablet and so hides the
        // navigation icon.
        outState.putBoolean(LAST_CONFIGURATION_WAS_PHONE, lastConfigurationWasPhone ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun showContactInitials(initials: String?) {
        binding.contactInitials.text = initials
    }

    /**
     * Hides the initials container and shows the avatar view with its initials cleared.
     */
    override fun showContactAvatar() {
        with(binding) {
            contactInitialsContainer.visibility = View.GONE
            contactInitialsAvatar.apply {
                setInitials(null)
                visibility = View.VISIBLE
            }
        }
    }

    override fun showContactName(name: String?) {
        binding.contactName.text = name
    }

    override fun hideContactName() {
        binding.contactName.visibility = View.GONE
    }

    override fun showContactTitle(title: String?) {
        binding.contactTitle.text = title
    }

    override fun hideContactTitle() {
        binding.contactTitle.visibility = View.GONE
    }

    override fun showContactFullName(cellTitle: Int, name: String?, divider: Boolean) {
        // A null name throws here because of the !!. Every show method appends a new row rather
        // than replacing one, so repeated calls add duplicates until clearProfileDetails runs.
        val view = getContactInfoView(cellTitle, name!!, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    @SuppressWarnings("MagicNumber")
    override fun showContactTags(tags: List<String>, divider: Boolean) {
        val view = ContactTagsView(requireContext(), null)
        view.setChips(tags!!, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    @SuppressWarnings("MagicNumber")
    override fun showNumbersWithFlag(number: String, flagResId: Int?, divider: Boolean) {
        val view = ContactPhonesView(requireContext(), null)

        view.setNumberView(number, flagResId, divider)
        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
        view.callToNumber(callNumberListener, number)
    }

    @SuppressWarnings("MagicNumber")
    override fun showNumbersWithoutFlag(number: String, divider: Boolean) {
        val view = ContactPhonesView(requireContext(), null)
        view.setNumberView(number, null, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    override fun showEmails(cellTitle: Int, email: String, divider: Boolean) {
        val view = getContactInfoView(cellTitle, email!!, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    override fun showWebsite(cellTitle: Int, website: String, divider: Boolean) {
        val view = getContactInfoView(cellTitle, website!!, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    override fun showCompany(cellTitle: Int, company: String?, divider: Boolean) {
        val view = getContactInfoView(cellTitle, company!!, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    override fun showIndustry(cellTitle: Int, company: String?, divider: Boolean) {
        val view = getContactInfoView(cellTitle, company!!, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    override fun showAddress(cellTitle: Int, address: String?, divider: Boolean) {
        val view = getContactInfoView(cellTitle, address!!, divider)

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    override fun showNameInToolbar(name: String?) {
        binding.contactProfileToolbar.title = name
    }

    override fun hideNameInToolbar() {
        binding.contactProfileToolbar.title = null
    }

    override fun toolbarBackgroundColor(color: Int) {
        binding.contactProfileToolbar.setBackgroundColor(color)
    }

    override fun showIntegrations(cellTitle: Int, integrationsViewModel: ContactProfileIntegrationsViewModel) {
        val view = ContactIntegrationsView(context = requireContext(), attrs = null, cellTitle = cellTitle)

        // Adds one icon and URL entry per integration, keeping the list's order.
        integrationsViewModel.integrations.forEach {
            view.addIntegration(it.iconResId, it.url)
        }

        binding.contactProfileDetails.addView(view)
        binding.contactProfileDetails.visibility = View.VISIBLE
    }

    /**
     * Builds a titled single-value cell; the full name, email, website, company, industry and
     * address rows all use it.
     */
    private fun getContactInfoView(cellTitle: Int, cellValue: String, divider: Boolean): ContactInfoView {
        val view = ContactInfoView(requireContext(), null, cellTitle = cellTitle)
        view.addGenericCell(cellValue, divider)
        return view
    }

    override fun showEditContactButton() {
        binding.editContactButton.visibility = View.VISIBLE
    }

    override fun hideEditContactButton() {
        binding.editContactButton.visibility = View.GONE
    }

    /**
     * Removes every appended row, so a later render starts from an empty container.
     */
    override fun clearProfileDetails() {
        binding.contactProfileDetails.removeAllViews()
    }

    /**
     * A fixed label returned for this screen.
     */
    override fun screenName(): String {
        return "ContactProfile"
    }

    companion object {
        /**
         * CONTACT_DETAILS is the argument key for the incoming contact, and CONTACT_DETAILS_EDIT
         * is the key used in the bundle sent to the edit screen.
         */
        private const val CONTACT_DETAILS = "Contact_Details"
        private const val CONTACT_DETAILS_EDIT = "INITIAL_CONTACT_DETAILS"
        private const val LAST_CONFIGURATION_WAS_PHONE = "last_configuration_was_phone"
    }
}
