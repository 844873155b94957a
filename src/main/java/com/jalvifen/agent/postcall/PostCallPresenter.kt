/*
 * Turns PostCall state updates into view calls. LOADING disables submit and shows progress. LOADED
 * hides progress, navigates back for finished statuses and renders the post call. ERROR renders
 * the last value when there is one, then shows either field-specific or generic error messages.
 * Analytics methods are separate and log events directly.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.AfterCallAddDispositionEvent
import com.jalvifen.agent.analytics.event.AfterCallDismissEvent
import com.jalvifen.agent.analytics.event.AfterCallSelectContact
import com.jalvifen.agent.analytics.event.AfterCallSubmitEvent
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.postcall.disposition.DispositionSet
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

internal class PostCallPresenter(
    private val navigator: Navigator,
    private val view: PostCallView,
    private val mainDispatcher: Dispatcher,
    private val analyticsService: AnalyticsService
) : StateListener<PostCall> {

    override fun onStateUpdate(state: State<PostCall>) {
        // Every view change runs inside the dispatcher, so updates may arrive on any thread the
        // state machine uses.
        mainDispatcher.dispatch {
            when (state.name) {
                State.Name.LOADING -> {
                    view.disableSubmit()
                    view.showLoading()
                }
                State.Name.LOADED -> {
                    // A LOADED state is expected to carry a value; a null value throws here.
                    val postCall = state.value!!

                    view.hideLoading()
                    // Submit is enabled first and may then be disabled again by showPostCall,
                    // based on contact and disposition.
                    view.enableSubmit()

                    // navigateBack runs before rendering, so the view is still updated after a
                    // SUBMITTED, DISABLED or DISCARDED status.
                    navigateBackOnSubmitted(postCall)
                    showPostCall(postCall)
                }
                State.Name.ERROR -> {
                    view.hideLoading()
                    view.enableSubmit()

                    state.value?.apply(::showPostCall)

                    // An ERROR state is expected to carry an error; a null error throws here.
                    val error = state.error!!

                    // Both flags can be true, so the missing-contact and missing-disposition
                    // messages may show together. Any other error type falls back to the generic
                    // submit error.
                    if (error is PostCallError) {
                        if (error.missingContact) {
                            view.showMissingContactError()
                        }
                        if (error.missingDisposition) {
                            view.showMissingDispositionError()
                        }
                    } else {
                        view.showSubmitError()
                    }
                }
                else -> {}
            }
        }
    }

    private fun showPostCall(postCall: PostCall) {
        showDisposition(postCall.selectedDispositionSet)

        // The contact must be present in every rendered post call; a null contact throws.
        val contact = postCall.contact!!

        showContact(contact)

        enableSubmit(postCall.selectedDispositionSet, postCall.contact)
    }

    /**
     * Rules are checked in order. An unselected MultipleContact disables submit even when a set is
     * chosen. With a single contact, only a null set disables it. A non-null set with no selected
     * disposition still enables submit.
     */
    private fun enableSubmit(selectedDispositionSet: DispositionSet?, contact: Contact?) {
        when {
            contact is MultipleContact && !contact.selected -> view.disableSubmit()
            selectedDispositionSet == null -> view.disableSubmit()
            else -> view.enableSubmit()
        }
    }

    private fun navigateBackOnSubmitted(postCall: PostCall) {
        when (postCall.status) {
            PostCall.Status.SUBMITTED,
            PostCall.Status.DISABLED,
            PostCall.Status.DISCARDED -> navigator.navigateBack()
            else -> {}
        }
    }

    private fun showDisposition(selectedDispositionSet: DispositionSet?) {
        val selectedDisposition = selectedDispositionSet?.selectedDisposition
        if (selectedDisposition != null) {
            view.hideAddDisposition()
            view.showChangeDisposition(selectedDispositionSet.name, selectedDisposition.name)
        } else {
            view.hideChangeDisposition()
            view.showAddDisposition()
        }
    }

    /**
     * The selected branch takes priority over the MultipleContact branch. A contact that is
     * neither selected, multiple nor empty gets no view calls, so its controls keep their previous
     * visibility.
     */
    private fun showContact(contact: Contact) {
        when {
            contact.selected -> {
                view.showContact(contact.name.full, contact.phoneNumber)
                view.showChangeContact(contact.name.full)
                view.hideSelectContact()
                view.hideCreateContact()
            }
            contact is MultipleContact -> {
                view.showMultipleContact(contact.phoneNumber)
                view.showSelectContact()
                view.hideCreateContact()
                view.hideChangeContact()
            }
            contact.empty -> {
                view.showPhoneNumber(contact.phoneNumber)
                view.showCreateContact(contact.phoneNumber)
                view.hideChangeContact()
                view.hideSelectContact()
            }
        }
    }

    fun trackAfterCallDismiss() {
        analyticsService.logEvent(AfterCallDismissEvent())
    }

    fun trackAfterCallSubmit(hasNotes: Boolean) {
        // The flag is sent as the string "true" or "false".
        analyticsService.logEvent(AfterCallSubmitEvent(hasNotes = hasNotes.toString()))
    }

    fun trackAfterCallAddDisposition() {
        analyticsService.logEvent(AfterCallAddDispositionEvent())
    }

    fun trackAfterCallSelectContact() {
        analyticsService.logEvent(AfterCallSelectContact())
    }

}
