/*
 * Declares how a view shows or hides the other party's transfer contact details.
 */
package com.jalvifen.agent.telephone.base

interface BaseCallTransferView {
	fun showTransferContactInfo(
		contactName: String,
		contactInitials: String
	)

	fun hideTransferContactInfo()
}
