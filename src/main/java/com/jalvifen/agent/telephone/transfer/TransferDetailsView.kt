/*
 * Binds a contact's name or number, initials, status text with an optional icon, and an
 * add-to-call button into an inflated layout. By default the status is visible and the add-to-call
 * button is hidden, so callers must show it before it appears. The button can be enabled, disabled
 * or put in a loading state, and its click runs whatever action was last given.
 */
package com.jalvifen.agent.telephone.transfer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.TransferDetailsViewBinding

class TransferDetailsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): ConstraintLayout(context, attrs), ITransferDetailsView{

    /**
     * Passing this as parent makes the two-argument inflate attach the layout's views directly to
     * this ConstraintLayout.
     */
    private val binding = TransferDetailsViewBinding.inflate(LayoutInflater.from(context), this)

    init{
        showContactStatus()
        hideAddToCallButton()
    }

    override fun setContactNameAndInitials(name: String, initials: String) {
        binding.transferDetailContactName.text = name
        binding.transferDetailContactInitials.setInitials(initials)
    }

    override fun setContactPhoneNumber(phone: String) {
        // Writes into the same TextView as the name, replacing any name shown; the initials keep
        // their earlier value.
        binding.transferDetailContactName.text = phone
    }

    override fun setContactStatusTextWithIcon(status: String, @DrawableRes statusIcon: Int) {
        with(binding) {
            transferDetailContactStatus.text = status
            transferDetailContactStatusIcon.setImageResource(statusIcon)
            transferDetailContactStatusIcon.visibility = View.VISIBLE
        }
    }

    override fun setContactStatusText(status: String) {
        with(binding){
            transferDetailContactStatus.text = status
            // Drops the icon that setContactStatusTextWithIcon may have shown, so only the text
            // remains.
            transferDetailContactStatusIcon.visibility = View.GONE
        }
    }

    override fun showContactStatus() {
        // Shows only the status text; the icon keeps whatever visibility the last status setter
        // gave it.
        binding.transferDetailContactStatus.visibility = View.VISIBLE
    }

    override fun hideContactStatus() {
        binding.transferDetailContactStatus.visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }

    override fun showAddToCallButton() {
        binding.transferDetailAddToCallContainer.visibility = View.VISIBLE
    }

    override fun hideAddToCallButton() {
        binding.transferDetailAddToCallContainer.visibility = View.GONE
    }

    override fun enableAddToCallButton() {
        with(binding){
            transferDetailAddToCallContainer.isEnabled = true
            transferDetailAddToCallContainer.alpha = ALPHA_ENABLE
        }
    }

    override fun disableAddToCallButton() {
        with(binding){
            // A disabled view does not run its click listener, so the add-to-call action cannot
            // fire; half alpha shows that state.
            transferDetailAddToCallContainer.isEnabled = false
            transferDetailAddToCallContainer.alpha = ALPHA_DISABLE
        }
    }

    override fun showAddToCallButtonLoading() {
        // The progress indicator replaces the icon and the label changes to its loading text;
        // hideAddToCallButtonLoading undoes all three changes.
        with(binding){
            transferDetailAddToCallProgress.visibility = View.VISIBLE
            transferDetailAddToCallIcon.visibility = View.GONE
            transferDetailAddToCallBtn.setText(R.string.add_to_call_transfer_button_loading)
        }
    }

    override fun hideAddToCallButtonLoading() {
        with(binding){
            transferDetailAddToCallProgress.visibility = View.GONE
            transferDetailAddToCallIcon.visibility = View.VISIBLE
            transferDetailAddToCallBtn.setText(R.string.add_to_call_transfer_button)
        }
    }

    override fun setAddToCallAction(addToCallAction: (() -> Unit)?) {
        // The listener is set even for a null action, so clicks then do nothing; each call
        // replaces the earlier listener.
        binding.transferDetailAddToCallContainer.setOnClickListener {
            addToCallAction?.invoke()
        }
    }

    companion object{
        private const val ALPHA_DISABLE = .5f
        private const val ALPHA_ENABLE = 1f
    }
}
