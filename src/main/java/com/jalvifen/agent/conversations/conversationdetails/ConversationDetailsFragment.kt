/*
 * Shows a conversation's details with two actions, send to queue and end conversation, each
 * confirmed through one shared dialog whose title, description and confirm label are swapped to
 * match the tapped action. The isSendToQueueClicked flag records which action the dialog confirms,
 * and the discard button reads it to call the matching presenter method. Collaborators come lazily
 * from the host, which must implement ConversationDetailsViewContainer, so they can only be read
 * between onAttach and onDetach. Click listeners are set in onResume and cleared in onPause. The
 * dialog's visibility and its action are saved in onSaveInstanceState and restored in
 * onViewCreated.
 */
package com.jalvifen.agent.conversations.conversationdetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.databinding.DialogDiscardChangesBinding
import com.jalvifen.agent.databinding.FragmentConversationDetailsBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.tablet.BaseTabletDialogContainer

class ConversationDetailsFragment : BaseFragment<FragmentConversationDetailsBinding>(),
    ConversationDetailsView {

    /**
     * Backing field for dialogBinding; it is set in onViewCreated and nulled in onDestroyView, so
     * reading dialogBinding outside that window throws.
     */
    private var _dialogBinding: DialogDiscardChangesBinding? = null
    private var container: ConversationDetailsViewContainer? = null
    private var interactionId: String? = null
    /**
     * True when the dialog confirms send to queue, false for end conversation; it is saved across
     * recreation so a restored dialog gets the right texts and action.
     */
    private var isSendToQueueClicked: Boolean = false
    private var dialog: AppCompatDialog? = null
    private val dialogBinding: DialogDiscardChangesBinding get() = _dialogBinding!!

    /**
     * container!! throws if this is first read before onAttach or after onDetach; once read, lazy
     * keeps the value even after onDetach clears container.
     */
    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }
    private val singleConversationManager: SingleConversationManager by lazy { container!!.singleConversationManager }
    private val navigator: Navigator by lazy { container!!.navigator }
    /**
     * Built once per fragment instance from the three container collaborators and then reused.
     */
    internal val presenter: ConversationDetailsPresenter by lazy {
        ConversationDetailsPresenter(
            singleConversationManager,
            mainDispatcher,
            navigator
        )
    }

    private val onSendToQueueClickListener: View.OnClickListener by lazy {
        View.OnClickListener {
            // The flag is set before the texts are configured, so a later discard tap calls
            // sendToQueue.
            this.isSendToQueueClicked = true
            setupSendToQueueDialog()
            dialog!!.show()
        }
    }

    private val onEndConversationClickListener: View.OnClickListener by lazy {
        View.OnClickListener {
            this.isSendToQueueClicked = false
            setupEndConversationDialog()
            dialog!!.show()
        }
    }

    private val dialogCancelListener: View.OnClickListener by lazy {
        View.OnClickListener {
            dialog!!.dismiss()
        }
    }

    private val dialogDiscardListener: View.OnClickListener by lazy {
        View.OnClickListener {
            // Example: after tapping end conversation the flag is false, so this calls
            // presenter.endConversation and then dismisses the dialog.
            if (isSendToQueueClicked) {
                presenter.sendToQueue()
            } else {
                presenter.endConversation()
            }
            dialog!!.dismiss()
        }
    }

    private val upNavigationListener: View.OnClickListener by lazy {
        View.OnClickListener {
            // The toolbar up arrow and the back button both lead to the same presenter navigation.
            presenter.navigateBackToOnConversation()
        }
    }

    private val onBackClickListener: OnBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                presenter.navigateBackToOnConversation()
            }
        }
    }

    private val backButton: BackButton by lazy {
        // On a tablet whose parent fragment is a BaseTabletDialogContainer, that parent's back
        // button is used; in every other case the container's is used. This is resolved once, on
        // first use in onResume.
        if (container!!.deviceConfigurationProvider.isTablet()){
            val parentDialog = this.parentFragment
            if (parentDialog is BaseTabletDialogContainer){
                parentDialog.backButton
            } else {
                container!!.backButton
            }
        } else{
            container!!.backButton
        }
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentConversationDetailsBinding {
        return FragmentConversationDetailsBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireNotNull throws if the argument is missing; withArgs is what stores it.
        interactionId = requireNotNull(requireArguments().getString(EXTRA_INTERACTION_ID))
        // This is restored before the texts are chosen below, so a recreated dialog keeps the
        // action the user picked.
        isSendToQueueClicked = savedInstanceState?.getBoolean(IS_SEND_TO_QUEUE_CLICKED) ?: false

        dialog = AppCompatDialog(requireContext())

        _dialogBinding =
            DialogDiscardChangesBinding.inflate(layoutInflater, view as ViewGroup?, false)

        if (isSendToQueueClicked) {
            setupSendToQueueDialog()
        } else {
            setupEndConversationDialog()
        }

        themeColorsController.applyWhitelabelTheme(dialogBinding.root)

        dialog!!.setContentView(dialogBinding.root)

        if (savedInstanceState?.getBoolean(DIALOG_VISIBLE) == true) {
            // Showing is deferred to the view's message queue rather than done directly inside
            // onViewCreated.
            view.post {
                dialog!!.show()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host context that does not implement the container interface fails here with
        // IllegalStateException.
        if (context is ConversationDetailsViewContainer) {
            container = context
        } else {
            throw IllegalStateException(
                "Context must implement ${ConversationDetailsViewContainer::class.java.simpleName}"
            )
        }
    }

    override fun onDetach() {
        // Only the reference is cleared; collaborators already read through lazy stay cached.
        container = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, which removes every listener set here, so taps while paused do
        // nothing.
        presenter.addListener(this)
        binding.toolbar.setNavigationOnClickListener(upNavigationListener)
        backButton.setOnClickListener(onBackClickListener)
        binding.sendToQueueContainer.setOnClickListener(onSendToQueueClickListener)
        binding.endConversationContainer.setOnClickListener(onEndConversationClickListener)

        dialogBinding.cancel.setOnClickListener(dialogCancelListener)
        dialogBinding.discard.setOnClickListener(dialogDiscardListener)
    }

    override fun onPause() {
        presenter.removeListener()
        binding.toolbar.setNavigationOnClickListener(null)
        backButton.setOnClickListener(null)
        binding.sendToQueueContainer.setOnClickListener(null)
        binding.endConversationContainer.setOnClickListener(null)

        dialogBinding.cancel.setOnClickListener(null)
        dialogBinding.discard.setOnClickListener(null)
        super.onPause()
    }

    override fun onDestroyView() {
        // dialog!! assumes onViewCreated ran; the dialog is dismissed before its references are
        // dropped.
        dialog!!.dismiss()
        dialog = null
        _dialogBinding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A missing dialog counts as not visible, so the dialog is not reshown after recreation.
        outState.putBoolean(DIALOG_VISIBLE, dialog?.isShowing ?: false)
        outState.putBoolean(IS_SEND_TO_QUEUE_CLICKED, isSendToQueueClicked)
        super.onSaveInstanceState(outState)
    }

    override fun showSuccessfulToastSendToQueue() {
        CobaltToast.makeSuccessTextGreen(
            requireContext(),
            R.string.fragment_conversation_details_successful_send_to_queue,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showErrorToastSendToQueue() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.fragment_conversation_details_error_send_to_queue,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showSuccessfulToastEndConversation() {
        CobaltToast.makeSuccessTextGreen(
            requireContext(),
            R.string.fragment_conversation_details_successful_end_conversation,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun showErrorToastEndConversation() {
        CobaltToast.makeErrorText(
            requireContext(),
            R.string.fragment_conversation_details_error_end_conversation,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun setupSendToQueueDialog(){
        dialogBinding.title.setText(R.string.fragment_conversation_details_send_to_queue_dialog_title)
        dialogBinding.description.setText(R.string.fragment_conversation_details_send_to_queue_dialog_description)
        dialogBinding.discard.setText(R.string.fragment_conversation_details_send_to_queue)
    }

    private fun setupEndConversationDialog(){
        dialogBinding.title.setText(R.string.fragment_conversation_details_end_conversation_dialog_title)
        dialogBinding.description.setText(R.string.fragment_conversation_details_end_conversation_dialog_description)
        dialogBinding.discard.setText(R.string.fragment_conversation_details_end_conversation)
    }

    override fun screenName() = "ConversationDetails"

    /**
     * DIALOG_VISIBLE uses a package-qualified key while the other two keys are bare names.
     */
    companion object {
        private const val EXTRA_INTERACTION_ID = "EXTRA_INTERACTION_ID"
        private const val IS_SEND_TO_QUEUE_CLICKED = "IS_SEND_TO_QUEUE_CLICKED"
        private const val DIALOG_VISIBLE =
            "com.jalvifen.agent.conversations.conversationdetails.extra.DIALOG_VISIBLE"

        /**
         * Factory that stores the interaction id under the key onViewCreated requires.
         */
        fun withArgs(interactionId: String) =
            ConversationDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        EXTRA_INTERACTION_ID,
                        interactionId
                    )
                }
            }
    }
}
