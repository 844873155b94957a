/*
 * Phone number entry view whose dialpad keys are written through an InputConnection to an
 * EditText, with the soft keyboard kept hidden. The dialpad key, long press, backspace, clear and
 * updateNumber paths all end in updateNumberView, which sets the text, clamps the cursor, toggles
 * the backspace button and notifies the listener. A TextWatcher records the text length and
 * reports edits made outside these paths. It is detached around each programmatic change, so those
 * edits are reported only once, through updateNumberView. inputConnection exists only while the
 * view is attached, so dialpad keys and backspace leave the text unchanged while it is detached.
 */
package com.jalvifen.agent.cobalt.dialer.phone

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import com.jalvifen.agent.cobalt.dialer.CobaltDialerView
import com.jalvifen.agent.cobalt.dialer.CompoundDialerView
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.databinding.CobaltPhoneDialerViewBinding
import com.jalvifen.agent.telephone.dialer.ui.DialpadCustomEditText

open class CobaltMainPhoneDialerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CompoundDialerView<CobaltPhoneDialerViewBinding>(context, attrs) {

    override val cobaltDialerView: CobaltDialerView = binding.mainPhoneDialerView

    override fun inflateViewBinding(): CobaltPhoneDialerViewBinding {
        return CobaltPhoneDialerViewBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun getInputView(): DialpadCustomEditText = binding.phoneNumberInput
    private var phoneDialerViewListener: CobaltPhoneDialerViewListener? = null

    /**
     * Created from the input field on attach; commitText and deleteSurroundingText on it edit at
     * the cursor the way a keyboard would.
     */
    private var inputConnection: InputConnection? = null

    /**
     * Set by the TextWatcher to the field length after each change it sees; it is not updated
     * while the watcher is detached.
     */
    internal var previousNumberSize: Int = 0
    /**
     * True until the first updateNumber call, which places the cursor at the end of the text.
     */
    private var isFirstTimeNumberDisplay: Boolean = true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.dialPadBackspace.setOnClickListener(dialPadBackspaceListener)
        binding.dialPadBackspace.setOnLongClickListener(dialPadBackspaceLongPressListener)
        binding.countryButton.setOnClickListener(countryButtonListener)
        getInputView().showSoftInputOnFocus = false //keep the soft keyboard hidden
        getInputView().requestFocus()
        // Touching the field shows the cursor; returning false lets the EditText still handle the
        // touch itself.
        getInputView().setOnTouchListener { _, _ ->
            getInputView().isCursorVisible = true
            false
        }

        // One connection is created per attach and dropped on detach.
        inputConnection = getInputView().onCreateInputConnection(EditorInfo())
    }

    override fun onDetachedFromWindow() {
        binding.dialPadBackspace.setOnClickListener(null)
        binding.dialPadBackspace.setOnLongClickListener(null)
        binding.countryButton.setOnClickListener(null)
        inputConnection = null
        super.onDetachedFromWindow()
    }

    override fun onInput(inputView: EditText, input: String) {
        removeTextChangedListener()
        // The watcher is off during the commit so this edit is not reported twice; a
        // newCursorPosition of 1 leaves the cursor after the committed text.
        inputConnection?.commitText(input, 1)
        addTextChangedListener()
        updateNumberView(getInputView().text.toString(), getInputView().selectionStart, true)
    }

    override fun onInputLongPressed(inputView: EditText, input: String) {
        // Any long-pressed key inserts '+' at the cursor, whichever key it was.
        onPlusSignInput(inputView)
    }

    private fun addDigitAtPosition(inputView: EditText, digit: String, position: Int) {
        removeTextChangedListener()
        inputView.text.insert(position, digit)
        addTextChangedListener()
        // The cursor goes after the inserted text, e.g. inserting '+' at 0 in '123' gives '+123'
        // with the cursor at 1.
        updateNumberView(getInputView().text.toString(), position + digit.length, true)
    }

    fun updateNumber(input: String) {
        // Keeps the cursor's distance from the end: old text '1234' with the cursor at 2 and new
        // input '01234' give 2 + 5 - 4 = 3; negative results clamp to 0.
        val position = if (isFirstTimeNumberDisplay) input.length else {
            val index = getInputView().selectionStart
            (index + input.length - getInputView().length()).coerceAtLeast(0)
        }
        isFirstTimeNumberDisplay = false
        updateNumberView(input, position, false)
    }

    /**
     * Called by the watcher for edits from outside the dialer paths. It passes only the text, so
     * updatedFromDialer takes its default of true.
     */
    protected open fun onTextChangedFromListener() {
        phoneDialerViewListener?.onInputViewUpdated(getInputView().text.toString())
    }

    fun showBackspaceButton() {
        binding.dialPadBackspace.visibility = View.VISIBLE
    }

    fun hideBackspaceButton() {
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        binding.dialPadBackspace.visibility = View.INVISIBLE
    }

    fun showCountry(country: Country) {
        binding.countryButton.text = country.code
        // Requires the country's flag to be a DrawableFlag; any other flag type makes the cast
        // throw ClassCastException.
        binding.countryButton.setCompoundDrawablesWithIntrinsicBounds((country.flag as DrawableFlag).drawableResource, 0, 0, 0)
        getInputView().setCountryCode(country.code)
        this.invalidate()
    }

    fun setPhoneDialerListener(listener: CobaltPhoneDialerViewListener?) {
        this.phoneDialerViewListener = listener
    }

    private fun onPlusSignInput(inputView: EditText) = addDigitAtPosition(inputView, "+", inputView.selectionStart)

    private fun onBackspaceButtonPressed() {
        deleteChar()
    }

    private fun onBackspaceButtonLongPressed() {
        clearInput()
    }

    private fun deleteChar() {
        removeTextChangedListener()
        inputConnection?.let {
            val selectedText = it.getSelectedText(0)
            // With no selection this removes one character before the cursor; otherwise committing
            // empty text replaces the selection.
            if (selectedText == null || selectedText.isBlank()) {
                it.deleteSurroundingText(1, 0)
            } else {
                     it.commitText("", 1)
            }
        }
        addTextChangedListener()

        updateNumberView(getInputView().text.toString(), getInputView().selectionStart, true)
    }

    private fun clearInput() {
        // Keeps only the text after the cursor and puts the cursor at 0, e.g. '12|34' becomes
        // '34'; an empty field is left alone.
        if (getInputView().text.isNotEmpty()) updateNumberView("${inputConnection?.getTextAfterCursor(getInputView().text.length, 0)}", 0, true)
    }

    protected open fun updateNumberView(input: String, selectionStart: Int, updateFromDialer: Boolean) {
        // The watcher is detached during setText, so a full replacement is reported only by the
        // listener call at the end.
        removeTextChangedListener()
        getInputView().setText(input)
        addTextChangedListener()

        with(getInputView()) {
            // Clamps to the text length, e.g. a selection of 9 on a 5-character text lands at 5.
            val cursorPosition = if (selectionStart > text.length) text.length else selectionStart
            setSelection(cursorPosition)
        }

        when {
            getInputView().text.isNotEmpty() -> showBackspaceButton()
            else -> hideBackspaceButton()
        }

        getInputView().isCursorVisible = getInputView().text.isNotEmpty()
        // updateFromDialer is true from dialpad edits and false from updateNumber.
        phoneDialerViewListener?.onInputViewUpdated(input, updateFromDialer)
    }

    private fun addTextChangedListener() = getInputView().addTextChangedListener(listenNumberSizeChanges)
    private fun removeTextChangedListener() = getInputView().removeTextChangedListener(listenNumberSizeChanges)

    private val listenNumberSizeChanges: TextWatcher by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(char: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                previousNumberSize = getInputView().text.length
                onTextChangedFromListener()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
    }

    private val dialPadBackspaceLongPressListener: OnLongClickListener by lazy {
        OnLongClickListener {
            onBackspaceButtonLongPressed()
            // Returning true consumes the long press, so no ordinary click follows it.
            return@OnLongClickListener true
        }
    }

    private val dialPadBackspaceListener: OnClickListener by lazy {
        OnClickListener {
            onBackspaceButtonPressed()
        }
    }

    private val countryButtonListener: OnClickListener by lazy {
        OnClickListener { phoneDialerViewListener?.onCountryButtonPressed() }
    }

}
