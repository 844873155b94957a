/*
 * A ConstraintLayout that inflates the loading and error layout into itself and offers small show,
 * hide and set methods for each part: the whole view, the loading indicator, the loading texts,
 * the error image, the error texts and the retry button. A state goes in through update, which
 * hands it to a presenter that was given this view when it was created. Each method changes a
 * single property of a single child, so the caller decides which combination is visible.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvifen.agent.databinding.MergeLoadingErrorBinding

class CobaltFullscreenLoadingErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Built before _binding is assigned, so any binding access from the presenter's constructor
     * would reach a null _binding and throw.
     */
    private val presenter: CobaltFullscreenLoadingErrorPresenter = CobaltFullscreenLoadingErrorPresenter(this)

    /**
     * Inflated into this view during construction and never cleared here, so the non-null getter
     * below holds for the view's whole life.
     */
    private var _binding: MergeLoadingErrorBinding? = MergeLoadingErrorBinding.inflate(LayoutInflater.from(context), this)

    private val binding: MergeLoadingErrorBinding
        get() = _binding!!

    fun update(state: CobaltFullscreenLoadingErrorState) {
        presenter.update(state)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    /**
     * Also hides both loading texts, so they must be shown again with showLoadingErrorText and
     * showLoadingErrorDescription after this call.
     */
    fun hideLoading() {
        binding.loading.visibility = View.GONE
        binding.loadingErrorText.visibility = View.GONE
        binding.loadingErrorDescription.visibility = View.GONE
    }

    fun showErrorImage() {
        binding.errorImage.visibility = View.VISIBLE
    }

    fun hideErrorImage() {
        binding.errorImage.visibility = View.GONE
    }

    fun setErrorImage(@DrawableRes img: Int) {
        binding.errorImage.setImageResource(img)
    }

    /**
     * The id is turned into a string through context.getString, which throws
     * Resources.NotFoundException for an unknown id.
     */
    fun setErrorImageContentDescription(text: Int) {
        binding.errorImage.contentDescription = context.getString(text)
    }

    fun showErrorText() {
        binding.errorText.visibility = View.VISIBLE
    }

    fun hideErrorText() {
        binding.errorText.visibility = View.GONE
    }

    fun setErrorText(@StringRes text: Int) {
        binding.errorText.setText(text)
    }

    fun showLoadingErrorText() {
        binding.loadingErrorText.visibility = View.VISIBLE
    }

    fun hideLoadingErrorText() {
        binding.loadingErrorText.visibility = View.GONE
    }

    fun setLoadingErrorText(@StringRes text: Int) {
        binding.loadingErrorText.setText(text)
    }

    fun showLoadingErrorDescription() {
        binding.loadingErrorDescription.visibility = View.VISIBLE
    }

    fun hideLoadingErrorDescription() {
        binding.loadingErrorDescription.visibility = View.GONE
    }

    fun setLoadingErrorDescription(@StringRes text: Int) {
        binding.loadingErrorDescription.setText(text)
    }

    fun showErrorDescription() {
        binding.errorDescription.visibility = View.VISIBLE
    }

    fun hideErrorDescription() {
        binding.errorDescription.visibility = View.GONE
    }

    fun setErrorDescription(@StringRes text: Int) {
        binding.errorDescription.setText(text)
    }

    fun showRetryButton() {
        binding.retryButton.visibility = View.VISIBLE
    }

    fun hideRetryButton() {
        binding.retryButton.visibility = View.GONE
    }

    /**
     * The Kotlin lambda is wrapped in an OnClickListener, and null removes the listener. Setting a
     * listener also makes the button clickable.
     */
    fun setOnRetryAction(onRetry: ((view: View) -> Unit)?) {
        binding.retryButton.setOnClickListener(onRetry?.let { onClick -> OnClickListener { view -> onClick(view) } })
    }
}
