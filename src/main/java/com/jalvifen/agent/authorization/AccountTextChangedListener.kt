/*
 * Reacts to each edit of the company account field: it rechecks whether submit may be enabled, and
 * it clears a shown invalid-account error so the error goes away once the user starts correcting
 * the input.
 */
package com.jalvifen.agent.authorization

import android.text.Editable
import android.text.TextWatcher
import android.view.View

internal class AccountTextChangedListener(private val fragment: CompanyAccountFragment) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.setSubmitButtonEnabledOrDisabled()

        // Errors are cleared only while errorText is shown, so edits without a pending error leave
        // the field background untouched.
        if (fragment.companyAccountBinding.errorText.visibility == View.VISIBLE) {
            fragment.hideInvalidAccountError()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
