/*
 * Provides a shared on-call screen that implements the contact, call information, call context and
 * transfer view interfaces by writing into the FragmentOnCallBinding views. Inflating the main
 * binding also binds the utility bar from the same root, and onDestroyView clears that second
 * binding again. Show methods set content and make views visible, while hide methods set them to
 * GONE, so a presenter can call them repeatedly as data changes. Subclasses reach the utility bar
 * through utilityBarBinding, which is usable only between inflation and view destruction.
 */
package com.jalvifen.agent.telephone.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.contact.ContactIntegrationListViewModel
import com.jalvifen.agent.databinding.FragmentOnCallBinding
import com.jalvifen.agent.databinding.MergeOnCallUtilityBarBinding
import com.jalvifen.agent.telephone.ContactView
import com.jalvifen.agent.telephone.context.ContextViewModel
import com.jalvifen.agent.telephone.information.CallInformationView
import com.jalvifen.agent.telephone.oncall.CallContextView

abstract class BaseCallFragment : WhitelistNavigatorFragment<FragmentOnCallBinding>(),
	ContactView,
	CallInformationView,
	CallContextView,
	BaseCallTransferView
{

	// Nullable backing field, so the reference can be dropped when the fragment's view is
	// destroyed.
	private var _utilityBarBinding : MergeOnCallUtilityBarBinding? = null
	// Throws a NullPointerException if read before inflateViewBinding runs or after onDestroyView
	// has cleared the backing field.
	protected val utilityBarBinding: MergeOnCallUtilityBarBinding get() = _utilityBarBinding!!

	override fun inflateViewBinding(
		inflater: LayoutInflater,
		container: ViewGroup?
	): FragmentOnCallBinding {
		return FragmentOnCallBinding.inflate(inflater, container, false).also {
			// The utility bar is bound against the root of the freshly inflated layout, so its
			// views must be part of that hierarchy, and both bindings come into existence
			// together.
			_utilityBarBinding = MergeOnCallUtilityBarBinding.bind(it.root)
		}
	}

	override fun showToolbarTitle(text: String) {
		binding.widgetHeaderCall.phoneToolbarTitle.apply {
			this.text = text
			visibility = View.VISIBLE
		}
	}

	override fun showInitials(initials: String) {
		binding.widgetHeaderCall.contactInitials.apply {
			visibility = View.VISIBLE
			text = initials
		}
	}

	override fun hideInitials() {
		binding.widgetHeaderCall.contactInitials.apply {
			visibility = View.GONE
		}
	}

	override fun showToolbarSubtitle(text: String) {
		binding.widgetHeaderCall.phoneToolbarSubtitle.apply {
			this.text = text
			visibility = View.VISIBLE
		}
	}

	override fun hideToolbarSubtitle() {
		binding.widgetHeaderCall.phoneToolbarSubtitle.visibility = View.GONE
	}

	override fun showAvatar() {
		binding.widgetHeaderCall.contactAvatar.apply {
			visibility = View.VISIBLE
			setImageResource(R.drawable.ic_avatar)
		}
	}

	override fun hideAvatar() {
		binding.widgetHeaderCall.contactAvatar.visibility = View.GONE
	}

	override fun showPhoneNumber(phoneNumber: String, flagResId: Int?) {
		binding.contactDetailsCard.apply {
			setNumberView(
				number = phoneNumber,
				iconResId = flagResId
			)
		}
		// The number and the possibly null flag resource are set before the card is made visible.
		binding.contactDetailsCard.visibility = View.VISIBLE
	}

	override fun hidePhoneNumber() {
		// Unlike showPhoneNumber, this does not change the card's own visibility.
		binding.contactDetailsCard.hideNumberView()
	}

	override fun showTitleField(title: String) {
		// Title, industry and company always pass true as the third addDetail argument and address
		// always passes false, while email and website let the caller choose.
		binding.contactDetailsCard.addDetail(getString(R.string.fragment_pre_call_title_label), title, true)
	}

	override fun showAddressField(address: String) {
		binding.contactDetailsCard.addDetail(getString(R.string.fragment_pre_call_address_label), address, false)
	}

	override fun showIndustryField(industry: String) {
		binding.contactDetailsCard.addDetail(getString(R.string.fragment_pre_call_industry_label), industry, true)
	}

	override fun showCompanyField(company: String) {
		binding.contactDetailsCard.addDetail(getString(R.string.fragment_pre_call_company_label), company, true)
	}

	override fun showEmailField(email: String, divider: Boolean) {
		binding.contactDetailsCard.addDetail(getString(R.string.fragment_pre_call_email_label), email, divider)
	}

	override fun showWebsiteField(url: String, divider: Boolean) {
		binding.contactDetailsCard.addDetail(getString(R.string.fragment_pre_call_url_label), url, divider)
	}

	override fun showViaPhoneNumber(number: String) {
		with (binding.widgetHeaderCall) {
			viaText.visibility = View.VISIBLE
			viaPhoneNumber.text = number
			viaPhoneNumber.visibility = View.VISIBLE
		}
	}

	override fun hideViaPhoneNumber() {
		with (binding.widgetHeaderCall) {
			viaText.visibility = View.GONE
			viaPhoneNumber.visibility = View.GONE
		}
	}

	override fun showRingGroup(ringGroup: List<String>) {
		binding.callRingGroupsCard.setChips(ringGroup)
		binding.callRingGroupsCard.visibility = View.VISIBLE
	}

	override fun hideRingGroup() {
		binding.callRingGroupsCard.visibility = View.GONE
	}

	override fun showContext(contextViewModel: ContextViewModel) {
		// Existing cells are removed first, so each call rebuilds the card instead of appending to
		// earlier cells.
		binding.contextDetailsCard.removeAllCells()
		// With three entries, size is 3, so indices 0 and 1 get dividers and index 2 does not.
		val size = contextViewModel.list.size

		// Every cell but the last one gets a divider
		contextViewModel.list.forEachIndexed { index, contextModel ->
			binding.contextDetailsCard.addGenericCell(
				contextModel.name,
				contextModel.value,
				index < size-1
			)
		}
		// An empty list adds no cells but still makes the card visible.
		binding.contextDetailsCard.visibility = View.VISIBLE
	}

	override fun hideContext() {
		binding.contextDetailsCard.visibility = View.GONE
	}

	override fun showIntegrations(integrationsViewModel: ContactIntegrationListViewModel) {
		// Integrations are cleared first, so each call shows only the current list; card
		// visibility is not changed here.
		binding.contactDetailsCard.clearIntegrations()
		integrationsViewModel.integrations.forEach { integrationModel ->
			binding.contactDetailsCard.showIntegration(
				integrationIconResId = integrationModel.iconResId,
				url = integrationModel.url
			)
		}
	}

	override fun clearDetailsContainer() {
		binding.contactDetailsCard.clearDetails()
	}

	override fun showTransferContactInfo(contactName: String, contactInitials: String) {
		// BaseCallTransferPresenter calls this with the formatted name and the contact's initials
		// when a loaded transfer was not requested by me.
		binding.contactDetailsCard.setContactInfo(contactName, contactInitials)
	}

	override fun hideTransferContactInfo() {
		binding.contactDetailsCard.hideContactInfo()
	}

	override fun onDestroyView() {
		// The utility bar reference is dropped before the superclass teardown, so later reads of
		// utilityBarBinding throw instead of reaching stale views.
		_utilityBarBinding = null
		super.onDestroyView()
	}
}
