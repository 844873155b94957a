/*
 * Provides a search field with an optional cancel button and a guiding label that appears while
 * the query is blank or shorter than three characters after trimming. The init block inflates the
 * layout first, then reads the XML attributes once. Listeners are wired to the inner views in
 * onAttachedToWindow and cleared in onDetachedFromWindow. Focus and text changes run
 * handleGuidingLabel, and its result is passed with the event to the caller-supplied listeners.
 * The restore methods let a host reapply focus and label state that it saved earlier.
 */
package com.jalvifen.agent.cobalt.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.withStyledAttributes
import androidx.core.text.HtmlCompat
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.CobaltSearchLayoutBinding

class CobaltSearchBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * The init block overwrites this with the attribute value, which defaults to true; when false,
     * handleGuidingLabel always hides the label.
     */
    private var hasGuidingLabel: Boolean = false

    private var _binding: CobaltSearchLayoutBinding? = null
    /**
     * Non-null from inflateLayout in init onward; reading it before that throws.
     */
    private val binding get() = _binding!!

    init {
        // Must come before the attribute block, because setSearchHint and
        // setCancelButtonVisibility both go through binding.
        inflateLayout()
        context.withStyledAttributes(attrs, R.styleable.CobaltSearchBox) {
            hasGuidingLabel = getBoolean(R.styleable.CobaltSearchBox_cs_has_guiding_label, true)

            setSearchHint(getString(R.styleable.CobaltSearchBox_cs_search_hint))
            setCancelButtonVisibility(
                getBoolean(
                    R.styleable.CobaltSearchBox_cs_cancel_button_visibility,
                    false
                )
            )
        }
    }

    private fun setCancelButtonVisibility(visibility: Boolean) {
        binding.cancelButton.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setSearchHint(searchHint: String?) {
        binding.searchView.queryHint = searchHint
    }

    private fun inflateLayout() {
        _binding = CobaltSearchLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Each attach sets the listeners that onDetachedFromWindow sets back to null, so a detached
     * view forwards no events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.searchView.setOnQueryTextFocusChangeListener(searchQueryTextFocusChangeListener)
        binding.searchView.setOnBlankQueryTextListener(searchQueryTextListener)
        binding.cancelButton.setOnClickListener(cancelListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.searchView.setOnQueryTextFocusChangeListener(null)
        binding.searchView.setOnBlankQueryTextListener(null)
        binding.searchView.setCloseListener(null)
        binding.cancelButton.setOnClickListener(null)
    }

    /**
     * Built on the first attach and reused on later attaches; binding is read only when the
     * listener fires.
     */
    private val searchQueryTextFocusChangeListener by lazy {
        OnFocusChangeListener { _, hasFocus ->
            binding.searchView.isSelected = hasFocus
            // The label is recomputed from the current query on every focus change, so the
            // visibility passed to onFocusChange matches what is on screen.
            val guidingIsVisible = handleGuidingLabel(binding.searchView.query.toString())
            searchListener?.onFocusChange(hasFocus, guidingIsVisible)
        }
    }

    private val searchQueryTextListener: SearchView.OnQueryTextListener by lazy {
        object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newQuery: String): Boolean {
                val guidingIsVisible = handleGuidingLabel(newQuery)

                searchQueryChangeListener?.onQueryChange(newQuery, guidingIsVisible)
                // Returning true reports the change as handled.
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                searchListener?.onQuerySubmit(query)
                return true
            }
        }
    }

    // Returns true if the guidingLabel is Visible
    internal fun handleGuidingLabel(query: String): Boolean {
        var isGuidingLabelVisible = false
        // For example, "ab" is not blank but trims to 2 characters, which is under 3, so the label
        // shows and true is returned; " abc " trims to 3 and hides it; "   " is blank and shows
        // it.
        if (hasGuidingLabel && (isSearchQueryEmpty(query) || !isSearchQueryValid(query))) {
            showGuidingLabel()
            isGuidingLabelVisible = true
        } else hideGuidingLabel()
        return isGuidingLabelVisible
    }

    /**
     * Leading and trailing whitespace is not counted toward the three-character minimum.
     */
    private fun isSearchQueryValid(query: String) = query.trim().toString().length >= MIN_SEARCH_TERM_SIZE

    private fun isSearchQueryEmpty(query: String) = query.isBlank()

    private fun showGuidingLabel() {
        binding.guidingLabelContainer.visibility = View.VISIBLE
        // The number 3 both selects the plural form and fills the format argument, and the result
        // is parsed as HTML in legacy mode.
        binding.guidingLabelCharacters.text = HtmlCompat.fromHtml(
            resources.getQuantityString(R.plurals.search_guiding_text, MIN_SEARCH_TERM_SIZE, MIN_SEARCH_TERM_SIZE), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        // The colour is reset and the icon hidden here, undoing what showGuidingLabelError sets.
        binding.guidingLabelCharacters.setTextColor(
            context.getColor(R.color.searchPreTransferGuidanceTextColor)
        )
        binding.guidingLabelIcon.visibility = View.GONE
    }

    private fun hideGuidingLabel() {
        binding.guidingLabelContainer.visibility = View.GONE
    }

    /**
     * The label text is left unchanged; the next call to handleGuidingLabel replaces this error
     * styling.
     */
    fun showGuidingLabelError() {
        binding.guidingLabelContainer.visibility = View.VISIBLE
        binding.guidingLabelCharacters.setTextColor(
            context.getColor(R.color.icErrorRedLightOrDark)
        )
        binding.guidingLabelIcon.visibility = View.VISIBLE
    }

    private val cancelListener by lazy {
        OnClickListener { searchCancelButtonListener?.onCancelButtonClick() }
    }

    internal var searchQueryChangeListener: CobaltSearchQueryChangeListener? = null

    internal var searchListener: CobaltSearchListener? = null

    private var searchCancelButtonListener: CobaltSearchCancelButtonListener? = null

    private var searchCloseListener: SearchView.OnCloseListener? = null

    private val closeListener by lazy {
        SearchView.OnCloseListener {
            // Reports false when no caller listener is set.
            searchCloseListener?.onClose() ?: false
        }
    }

    fun setSearchListener(listener: CobaltSearchListener?) {
        searchListener = listener
    }

    fun setSearchQueryChangeListener(listener: CobaltSearchQueryChangeListener?) {
        searchQueryChangeListener = listener
    }

    fun setSearchCancelButtonListener(listener: CobaltSearchCancelButtonListener?) {
        searchCancelButtonListener = listener
    }

    fun setSearchCloseListener(listener: SearchView.OnCloseListener?) {
        searchCloseListener = listener
        // The wrapper forwards to the current searchCloseListener, so passing null stops
        // forwarding without removing the wrapper.
        binding.searchView.setCloseListener(closeListener)
    }

    fun restoreSearchFocus(focused: Boolean) {
        // Requesting focus, marking the view selected and clearing iconified together restore the
        // expanded, focused look.
        if (focused) {
            binding.searchView.requestFocus()
            binding.searchView.isSelected = true
            binding.searchView.isIconified = false
        } else {
            binding.searchView.clearFocus()
        }
    }

    fun restoreGuidingLabelVisibility(guidingLabelVisibility: Boolean) {
        // Applies the saved visibility directly, without checking hasGuidingLabel or the current
        // query.
        if (guidingLabelVisibility) showGuidingLabel() else hideGuidingLabel()
    }

    fun removeSearchFocus() {
        binding.searchView.clearFocus()
    }

    fun getQuery(): String {
        return binding.searchView.query.toString()
    }

    fun setQuery(query: CharSequence, submit: Boolean) {
        binding.searchView.setQuery(query, submit)
    }

    companion object {
        /**
         * The minimum trimmed query length below which the guiding label stays visible.
         */
        private const val MIN_SEARCH_TERM_SIZE = 3
    }
}
