/*
 * A base presenter that listens to TransferManager while a view is attached and turns loaded
 * transfers into view updates. addListener registers the transfer listener after the base class
 * attaches the view, and removeListener unregisters it before the base detaches, so updates arrive
 * only while attached. Each update is handled on the main dispatcher. Only a LOADED transfer that
 * has a contact and a state and was not requested by me is shown; subclasses decide how through
 * showTransferInfo.
 */
package com.jalvifen.agent.telephone.base

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.telephone.transfer.TransferManager

abstract class BaseCallTransferPresenter<T:BaseCallTransferView>(
	protected val transferManager: TransferManager,
	protected val mainDispatcher: Dispatcher
) : BasePresenter<T>() {

	private val transferListener = object: StateListener<Transfer> {
		override fun onStateUpdate(state: State<Transfer>) {
			// Handle the update on the main dispatcher.
			mainDispatcher.dispatch {
				when(state.name) {
					State.Name.LOADED -> {
						state.value!!.also { transfer ->
							if (
								transfer.contact != null &&
								transfer.state != null &&
								!transfer.requestedByMe
							) {
								showTransferContactInfo(transfer.contact)
								showTransferInfo(
									contact = transfer.contact,
									transferState = transfer.state,
									transferDetail = transfer.detail,
									isBlindTransfer = transfer.isBlindTransfer()
								)
							}
						}
					}
					else -> {
						//	Ignore
					}
				}
			}
		}
	}

	/**
	 * A MultipleContact with no selection, or an empty contact, shows its phone number; any other
	 * contact shows its full name.
	 */
	protected fun formatContactName(contact: Contact): String =
		if (contact is MultipleContact && !contact.selected) contact.phoneNumber
		else if (contact.empty) contact.phoneNumber
		else contact.name.full

	protected abstract fun showTransferInfo(
		contact: Contact,
		transferState: NormalCallInformation.TransferInformation.State,
		transferDetail: String,
		isBlindTransfer: Boolean
	)

	private fun showTransferContactInfo(contact: Contact) {
		// Nothing is shown when no view is attached.
		view?.showTransferContactInfo(
			contactName = formatContactName(contact),
			contactInitials = contact.name.initials
		)
	}

	override fun addListener(view: T) {
		super.addListener(view)
		transferManager.registerListener(transferListener)
	}

	override fun removeListener() {
		transferManager.unregisterListener(transferListener)
		super.removeListener()
	}
}
