/*
 * Shows one conversation's message thread, and forwards the user's actions to an
 * OnConversationPresenter, which calls back through the OnConversationView methods to update the
 * screen. Those actions are sending, going back, opening details, scrolling up to load more, and
 * confirming a discard. The host activity must implement OnConversationViewContainer; it is
 * captured in onAttach and cleared in onDetach, and every lazy dependency is read from it. The
 * interaction fields arrive as fragment arguments and are read in onViewCreated. The view
 * listeners and the presenter listener are attached in onResume and removed in onPause, so
 * callbacks only reach a resumed screen.
 */
package com.jalvifen.agent.conversations.onconversation

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.Name
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorState
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.databinding.DialogDiscardChangesBinding
import com.jalvifen.agent.databinding.FragmentOnConversationBinding
import com.jalvifen.agent.databinding.SmsCustomToolbarBinding
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.ui.LoadMoreScrollController
import com.jalvifen.agent.ui.LoadMoreScrollController.ScrollDirection
import com.jalvifen.agent.ui.hideSoftInput
import com.jalvifen.agent.ui.showForcedKeyboard

class OnConversationFragment : BaseFragment<FragmentOnConversationBinding>(), OnConversationView {

    companion object {
        /**
         * Bundle keys that withArgs writes and onViewCreated reads back; DIALOG_VISIBLE is used
         * only for saved instance state.
         */
        private const val EXTRA_INTERACTION_ID = "EXTRA_INTERACTION_ID"
        private const val EXTRA_PROVIDER_CONVERSATION_ID = "EXTRA_PROVIDER_CONVERSATION_ID"
        private const val EXTRA_CONTACT_NAME = "EXTRA_CONTACT_NAME"
        private const val EXTRA_CONTACT_NUMBER = "EXTRA_CONTACT_NUMBER"
        private const val EXTRA_DATE_CREATED = "EXTRA_DATE_CREATED"
        private const val EXTRA_TOUCHPOINT = "EXTRA_TOUCHPOINT"
        private const val DIALOG_VISIBLE = "DIALOG_VISIBLE"

        /**
         * Copies six interaction fields into the arguments as strings; onViewCreated wraps each
         * read in requireNotNull, so a null value stored here makes the view setup throw
         * IllegalArgumentException.
         */
        fun withArgs(singleConversation: SingleConversation): OnConversationFragment {
            val fragment = OnConversationFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_INTERACTION_ID, singleConversation.interaction.id)
            bundle.putString(EXTRA_PROVIDER_CONVERSATION_ID, singleConversation.interaction.providerConversationId)
            // Only the full name string is kept; onViewCreated builds a new Name from this string.
            bundle.putString(EXTRA_CONTACT_NAME, singleConversation.interaction.contactName.full)
            bundle.putString(EXTRA_CONTACT_NUMBER, singleConversation.interaction.contactNumber)
            bundle.putString(EXTRA_DATE_CREATED, singleConversation.interaction.dateCreated)
            bundle.putString(EXTRA_TOUCHPOINT, singleConversation.interaction.touchPoint)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Built in onViewCreated and released in onDestroyView, so these are nullable and only valid
     * while a view exists.
     */
    private var dialog: AppCompatDialog? = null
    private var messageListAdapter: ConversationMessageListAdapter? = null
    private var messageListLinearLayoutManager: LinearLayoutManager? = null
    private var _toolbarBinding: SmsCustomToolbarBinding? = null
    private var _dialogBinding: DialogDiscardChangesBinding? = null

    /**
     * Throw NullPointerException if read before inflateViewBinding or onViewCreated has set the
     * backing field.
     */
    private val toolbarBinding get() = _toolbarBinding!!
    private val dialogBinding get() = _dialogBinding!!
    /**
     * Filled from the arguments in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var interactionId: String
    private lateinit var providerConversationId: String
    private lateinit var contactName: String
    private lateinit var contactNumber: String
    private lateinit var dateCreated: String
    private lateinit var touchPoint: String
    private lateinit var interaction: Interaction

    //region Dependencies
    private val navigator by lazy { container!!.navigator }
    /**
     * Each lazy dependency dereferences container with !!, so its first access must fall between
     * onAttach and onDetach; after that the cached value is kept for the fragment's life.
     */
    private val conversationTimestampFormatter by lazy { container!!.conversationTimestampFormatter }
    /**
     * The toolbar's up arrow and the back button share one path, so the presenter alone decides
     * between leaving and asking to discard.
     */
    private val upNavigationListener by lazy { View.OnClickListener { showDiscardChangesOrNavigateBack() } }

    private val agentManager by lazy { container!!.agentManager }
    private val singleConversationManager by lazy { container!!.singleConversationManager }
    private val mainDispatcher by lazy { container!!.mainDispatcher }
    private val onBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                showDiscardChangesOrNavigateBack()
            }
        }
    }
    private val messageContentListener by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            /**
             * Re-evaluates the send button on every text change.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setSendButtonState(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
    }

    private val sendContentListener by lazy {
        View.OnClickListener {
            // Sends the text exactly as typed, untrimmed; the presenter clears the field through
            // clearMessageAndDisableButton.
            presenter.sendMessage(binding.onConversationMessageContent.text.toString())
        }
    }

    private val backButton by lazy {
        // Evaluated once on first access in onResume, so the chosen button stays fixed even if the
        // parent fragment changes later.
        when {
            // Use backButton from the parent ("DialogContainer")
            container!!.deviceConfigurationProvider.isTablet() && parentFragment is BaseTabletDialogContainer ->
                (parentFragment as BaseTabletDialogContainer).backButton
            // Otherwise use the container's back button
            else -> container!!.backButton
        }
    }

    private val detailsListener by lazy {
        View.OnClickListener {
            presenter.navigateToConversationDetails(interactionId)
        }
    }
    private val dialogCancelListener by lazy {
        View.OnClickListener {
            // Focus returns to the input and the keyboard is forced open before dismissing, so the
            // user can keep typing where they stopped.
            showKeyboardWhenDismissedDialog()
            dialog?.dismiss()
        }
    }
    private val dialogDiscardListener by lazy {
        View.OnClickListener {
            // The dialog is dismissed before navigating, so it is not left on screen after the tab
            // changes.
            dialog?.dismiss()
            presenter.navigateToConversationsTab()
        }
    }
    private val scrollController by lazy { LoadMoreScrollController(3) { presenter.loadMoreMessages() } }

    /**
     * Not lazy, so the same instance is added and removed; the presenter adds it through
     * addMessageListScrollListener, and onPause always removes it.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // do nothing
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The layout manager exists only between onViewCreated and onDestroyView, so the
            // listener must not stay attached outside that span.
            messageListLinearLayoutManager!!.let { layoutManager ->
                // Scrolling is always handled as upward
                when (ScrollDirection.SCROLL_UP) {
                    ScrollDirection.SCROLL_DOWN ->
                        scrollController.onScrollDown(
                            canScrollDown = recyclerView.canScrollVertically(1),
                            itemCount = layoutManager.itemCount,
                            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        )
                    // canScrollVertically(-1) returns false once the list is at its top; the
                    // controller gets that flag with the first visible index and may call
                    // presenter.loadMoreMessages.
                    ScrollDirection.SCROLL_UP ->
                        scrollController.onScrollUp(
                            canScrollUp = recyclerView.canScrollVertically(-1),
                            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        )
                }
            }
        }
    }

    /**
     * Built lazily and reads contactName, so the first access must come after onViewCreated has
     * set it, or the lateinit read throws. Its first use is in onResume, and from then on it keeps
     * the first container's dependencies.
     */
    private val presenter: OnConversationPresenter by lazy {
        // Messages are requested in pages of 20; getString needs an attached fragment, which the
        // first access in onResume guarantees.
        OnConversationPresenter(
            navigator = navigator,
            agentManager = agentManager,
            singleConversationManager = singleConversationManager,
            conversationTimestampFormatter = conversationTimestampFormatter,
            contactName = contactName,
            mainDispatcher = mainDispatcher,
            conversationMessageListPageSize = 20,
            unsupportedFormatMessage = getString(R.string.message_format_not_supported)
        )
    }
    //endregion

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentOnConversationBinding {
        // The toolbar views are looked up inside the same root, so both bindings share one view
        // tree.
        val binding = FragmentOnConversationBinding.inflate(inflater, container, false)
        _toolbarBinding = SmsCustomToolbarBinding.bind(binding.root)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // The dialog gets its content before the saved-state check below, which may show it
        // straight away.
        dialog = AppCompatDialog(context)
        _dialogBinding = DialogDiscardChangesBinding.inflate(layoutInflater, view as ViewGroup, false)
        themeColorsController.applyWhitelabelTheme(dialogBinding.root)

        dialog?.setContentView(dialogBinding.root)
        // The discard dialog is restored before the arguments are read; this works because
        // showDiscardChangesDialog touches only the dialog and its binding.
        if (savedInstanceState?.getBoolean(DIALOG_VISIBLE) == true) {
            showDiscardChangesDialog()
        }

        interactionId = requireNotNull(requireArguments().getString(EXTRA_INTERACTION_ID))
        providerConversationId = requireNotNull(requireArguments().getString(EXTRA_PROVIDER_CONVERSATION_ID))
        contactName = requireNotNull(requireArguments().getString(EXTRA_CONTACT_NAME))
        contactNumber = requireNotNull(requireArguments().getString(EXTRA_CONTACT_NUMBER))
        dateCreated = requireNotNull(requireArguments().getString(EXTRA_DATE_CREATED))
        touchPoint = requireNotNull(requireArguments().getString(EXTRA_TOUCHPOINT))
        // The constructor takes id, name, number, touch point, date and provider id in that order,
        // which differs from the order of the bundle keys.
        interaction = Interaction(interactionId, Name(contactName), contactNumber, touchPoint, dateCreated, providerConversationId)

        val adapterDependency = ConversationMessageViewHolderFactoryImpl()
        messageListAdapter = ConversationMessageListAdapter(adapterDependency)

        // stackFromEnd pins a short list to the bottom, next to the input, instead of the top.
        messageListLinearLayoutManager = LinearLayoutManager(this.context).apply { stackFromEnd = true }

        with(binding.messageList) {
            layoutManager = messageListLinearLayoutManager
            adapter = messageListAdapter
            // Without an item animator, list updates and load-more inserts appear without change
            // animations.
            itemAnimator = null
        }
    }

    private fun setContactInfo() {
        // The presenter answers with either setSingleContactInfo or setMultipleContactInfo.
        presenter.setContactInfo(interaction.contactName, interaction.contactNumber)
    }

    private fun showDiscardChangesOrNavigateBack() {
        val message = binding.onConversationMessageContent.text.toString()
        // Trimmed first, so text made only of spaces counts as empty when the presenter chooses
        // between the dialog and navigating back.
        presenter.navigateBackOrShowDiscardChangesDialog(message.trim())
    }

    private fun showKeyboardWhenDismissedDialog() {
        binding.onConversationMessageContent.requestFocus()
        binding.onConversationMessageContent.showForcedKeyboard()
    }

    /**
     * Set in onAttach and cleared in onDetach; the lazy dependencies above read it through !!.
     */
    private var container: OnConversationViewContainer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with IllegalStateException when the host activity does not implement the
        // container interface.
        if (context is OnConversationViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${OnConversationViewContainer::class.java.simpleName}")
        }
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun onDestroyView() {
        // The dialog was built for this view, so it is closed and dropped along with the list
        // adapter and layout manager.
        dialog?.dismiss()
        dialog = null
        messageListAdapter = null
        messageListLinearLayoutManager = null
        super.onDestroyView()
    }

    /**
     * Attaches every listener each time the screen resumes; onPause mirrors each one.
     */
    override fun onResume() {
        super.onResume()
        resizeScreenWhenSoftInputIsShown()
        toolbarBinding.smsCustomToolbar.setNavigationOnClickListener(upNavigationListener)
        toolbarBinding.groupDetailsInfo.setOnClickListener(detailsListener)
        toolbarBinding.smsInfoDetail.setOnClickListener(detailsListener)
        backButton.setOnClickListener(onBackClickListener)
        // Only one watcher instance exists, and it is removed in onPause, so repeated resumes
        // never stack duplicate watchers.
        binding.onConversationMessageContent.addTextChangedListener(messageContentListener)
        binding.onConversationSendButton.setOnClickListener(sendContentListener)
        dialogBinding.cancel.setOnClickListener(dialogCancelListener)
        dialogBinding.discard.setOnClickListener(dialogDiscardListener)
        // addListener runs first so that the callbacks triggered by setContactInfo and by loading
        // the conversation reach this view.
        presenter.apply {
            addListener(this@OnConversationFragment)
            setContactInfo()
            addScrollListenerAndInitConversation(interaction)
        }
        // Restored or leftover text did not pass through the watcher, which was only just added,
        // so the button state is set here directly.
        setSendButtonState(binding.onConversationMessageContent.text.toString())
    }

    override fun onPause() {
        toolbarBinding.smsCustomToolbar.setNavigationOnClickListener(null)
        toolbarBinding.groupDetailsInfo.setOnClickListener(null)
        toolbarBinding.smsInfoDetail.setOnClickListener(null)
        backButton.setOnClickListener(null)
        binding.onConversationMessageContent.removeTextChangedListener(messageContentListener)
        binding.onConversationSendButton.setOnClickListener(null)
        dialogBinding.cancel.setOnClickListener(null)
        dialogBinding.discard.setOnClickListener(null)
        // Stops presenter callbacks while paused; onResume registers the listener again.
        presenter.removeListener()
        unspecifyResizeBehaviourForSoftInput()
        // Removed here even if the presenter never added it; removing an absent scroll listener
        // has no effect.
        removeMessageListScrollListener()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves false when no dialog exists; onViewCreated reads this flag to show the dialog
        // again.
        outState.putBoolean(DIALOG_VISIBLE, dialog?.isShowing ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun showError() {
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.generic_error_title,
                description = R.string.generic_error_description,
                imageResource = R.drawable.error,
                onRetry = {
                    presenter.loadMessages(interaction)
                }
            )
        )
    }

    override fun showLoading() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Loading())
    }

    override fun hideLoading() {
        binding.loadingOrError.update(CobaltFullscreenLoadingErrorState.Hidden)
    }

    override fun showMessages(messages: List<SingleMessageViewModel>) {
        messageListAdapter?.updateList(messages)
        // Scrolls to the last index, for example index 19 for 20 messages, so the view opens at
        // the bottom of the thread.
        binding.messageList.scrollToPosition(messages.size - 1)
    }

    override fun showMoreMessages(messages: List<SingleMessageViewModel>, numNewMessages: Int) {
        messageListAdapter?.updateListWithMoreMessages(messages, numNewMessages)
    }

    override fun showErrorSendMessage() {
        val context = requireContext()
        CobaltToast.makeErrorText(
            context = context,
            stringResId = R.string.fragment_on_conversation_send_message_description,
            durationToast = Toast.LENGTH_SHORT
        ).show()
    }

    override fun showButtonLoading() {
        // The progress bar takes the send button's place while sending; hideButtonLoading swaps
        // them back.
        binding.onConversationSendButton.visibility = GONE
        binding.onConversationSendProgressBar.also {
            it.visibility = VISIBLE
        }
    }

    override fun hideButtonLoading() {
        binding.onConversationSendProgressBar.visibility = GONE
        binding.onConversationSendButton.visibility = VISIBLE
    }

    override fun clearMessageAndDisableButton() {
        // Clearing the text also fires the watcher while resumed; the explicit disable also covers
        // the case where the watcher is detached.
        binding.onConversationMessageContent.setText("")
        binding.onConversationSendButton.isEnabled = false
    }

    override fun showDiscardChangesDialog() {
        dialogBinding.let {
            // The discard layout is filled with end-conversation texts on each show, so its
            // content never depends on the inflated defaults.
            it.title.text = getString(R.string.sms_end_conversation_dialog_title)
            it.description.text = getString(R.string.sms_end_conversation_dialog_description)
            it.discard.text = getString(R.string.sms_end_conversation_dialog_go_back)
        }
        dialog?.show()
    }

    override fun showEmptyState() {
        // The empty state reuses the Error state, but with no description and no retry action.
        binding.loadingOrError.update(
            CobaltFullscreenLoadingErrorState.Error(
                title = R.string.fragment_on_conversation_empty_conversation_message,
                imageResource = R.drawable.ic_empty_search
            )
        )
    }

    override fun hideKeyboardInput() {
        view?.hideSoftInput()
    }

    override fun showLoadMoreLoading() {
        messageListAdapter?.showLoadingMore()
    }

    override fun hideLoadMoreLoading() {
        messageListAdapter?.hideLoadingMore()
    }

    override fun removeMessageListScrollListener() {
        binding.messageList.removeOnScrollListener(onScrollListener)
    }

    override fun addMessageListScrollListener() {
        binding.messageList.addOnScrollListener(onScrollListener)
    }

    override fun showLoadMoreErrorToast() {
        val context = requireContext()
        CobaltToast.makeErrorText(
            context = context,
            stringResId = R.string.fragment_on_conversation_load_more_messages_error,
            durationToast = Toast.LENGTH_SHORT
        ).show()
    }

    private fun setSendButtonState(message: String) {
        // isBlank means input of only spaces, such as "  ", disables the button, while "a" enables
        // it.
        binding.onConversationSendButton.isEnabled = !message.isBlank()
    }

    /**
     * One contact shows the name, a visible number row and initials, while setMultipleContactInfo
     * hides the number row, puts the number in the name slot and clears the initials.
     */
    override fun setSingleContactInfo(name: Name, number: String) {
        toolbarBinding.apply {
            smsDestinationNumber.also {
                it.text = number
            }
            smsDestinationContact.also {
                it.text = name.full
            }
            smsDestinationNumber.visibility = VISIBLE
            smsDetailsContactAvatar.setInitials(name.initials)
        }
    }

    override fun setMultipleContactInfo(number: String) {
        toolbarBinding.apply {
            smsDestinationNumber.visibility = GONE
            smsDestinationContact.also {
                it.text = number
            }
            smsDetailsContactAvatar.setInitials(null)
        }
    }

    override fun screenName(): String = "OnConversation"
}
