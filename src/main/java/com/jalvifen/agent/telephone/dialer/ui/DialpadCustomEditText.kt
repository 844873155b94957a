/*
 * An EditText for a dial pad that takes over the cut, copy, paste and share actions of the text
 * menu. Cut, copy and share all get their text from getActualContent. When the selection ends at
 * the end of the field, that text is the stored country code plus the whole field; otherwise it is
 * only the selected text. Paste reads the clipboard's first item, keeps only dialable characters
 * and turns letters into keypad digits before putting the result in place of the selection. The
 * prefix is whatever setCountryCode last stored.
 */
package com.jalvifen.agent.telephone.dialer.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class DialpadCustomEditText : AppCompatEditText {
    /**
     * Put in front of the text by getFullNumber and getActualContent; it changes only through
     * setCountryCode.
     */
    private var countryCode: String = ""

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Returning true tells the framework the action was handled. Example for cut: with text "555"
     * selected from 0 to 3, the selection ends at the end, so the clipboard gets the country code
     * plus "555" and then all three digits are deleted.
     */
    override fun onTextContextMenuItem(id: Int) = when (id) {
        android.R.id.cut -> {
            updateClipboardContent()
            text.delete(selectionStart, selectionEnd)
            true
        }
        android.R.id.copy -> {
            updateClipboardContent()
            // Moving the cursor to the end clears the selection after copying.
            setSelection(text.length)
            true
        }
        android.R.id.paste -> {
            // With no selection, start equals end, so this inserts the filtered clipboard text at
            // the cursor.
            text.replace(selectionStart, selectionEnd, getClipboardWithoutSpecialCharacters())
            true
        }
        android.R.id.shareText -> {
            startShareIntent()
            true
        }
        else -> super.onTextContextMenuItem(id)
    }

    /**
     * Never returns null, so the length, delete and replace calls in this class need no null
     * checks.
     */
    override fun getText(): Editable = super.getText() ?: SpannableStringBuilder()

    fun setCountryCode(countryCode: String) {
        this.countryCode = countryCode
    }

    /**
     * No separator is added: a code "+1" and the text "5551234" give "+15551234".
     */
    fun getFullNumber() = "$countryCode$text"

    private fun startShareIntent() {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, getActualContent())
            type = "text/plain"
        }
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the view's context is not an
        // Activity.
        context.startActivity(Intent.createChooser(sendIntent, null).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun updateClipboardContent() {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val actualContent = getActualContent()
        // The same string serves as the clip's label and as its text.
        val clip = ClipData.newPlainText(actualContent, actualContent)
        clipboard.setPrimaryClip(clip)
    }

    // With the cursor at the end the whole number, including the country code, is used
    private fun getActualContent(): String {
        // With the text "5551234", a selection from 3 to 7 ends at the end and yields the code
        // plus "5551234"; a selection from 0 to 3 yields "555".
        return if (selectionEnd == text.length) {
            "$countryCode$text"
        } else {
            text.subSequence(selectionStart, selectionEnd).toString()
        }
    }

    // Keeps dialable characters only and maps letters to their keypad digits
    private fun getClipboardWithoutSpecialCharacters(): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // An empty or missing clip gives "". Example: "1-800-FLOWERS" becomes "1800FLOWERS" after
        // filtering and then "18003569377" after the letter mapping.
        return (clipboard.primaryClip?.getItemAt(0)?.text ?: "")
                .replace("[^A-Za-z0-9+#*]".toRegex(), "")
                .replace("[a-cA-C]".toRegex(), "2")
                .replace("[d-fD-F]".toRegex(), "3")
                .replace("[g-iG-I]".toRegex(), "4")
                .replace("[j-lJ-L]".toRegex(), "5")
                .replace("[m-oM-O]".toRegex(), "6")
                .replace("[p-sP-S]".toRegex(), "7")
                .replace("[t-vT-V]".toRegex(), "8")
                .replace("[w-zW-Z]".toRegex(), "9")
    }
}
