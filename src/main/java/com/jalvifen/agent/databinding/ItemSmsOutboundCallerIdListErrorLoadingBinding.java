/*
 * Binds the error row of the outbound caller ID list. inflate creates the layout, and bind
 * resolves the error text and the retry button from it, failing at once if either is absent. The
 * two public fields give callers direct access, for example to set the message text or a click
 * listener on retryButton.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemSmsOutboundCallerIdListErrorLoadingBinding implements ViewBinding {
    public final TextView errorDescription;
    public final Button retryButton;
    private final ConstraintLayout rootView;

    private ItemSmsOutboundCallerIdListErrorLoadingBinding(ConstraintLayout rootView, TextView errorDescription, Button retryButton) {
        this.rootView = rootView;
        this.errorDescription = errorDescription;
        this.retryButton = retryButton;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemSmsOutboundCallerIdListErrorLoadingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent supplies layout params only. The view is attached by addView when attachToParent
     * is true, so passing a null parent together with true fails there.
     */
    public static ItemSmsOutboundCallerIdListErrorLoadingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.item_sms_outbound_caller_id_list_error_loading, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ItemSmsOutboundCallerIdListErrorLoadingBinding bind(View view) {
        // Holds the ID of the lookup in progress. A failure reports R.id.errorDescription if that
        // text is not found, and R.id.retryButton if the text exists but the button does not.
        int missingId = R.id.errorDescription;
        TextView errorDescription = (TextView) view.findViewById(R.id.errorDescription);
        if (errorDescription != null) {
            missingId = R.id.retryButton;
            Button retryButton = (Button) view.findViewById(R.id.retryButton);
            if (retryButton != null) {
                // The root must be a ConstraintLayout, or this cast throws ClassCastException
                // after both children were found.
                return new ItemSmsOutboundCallerIdListErrorLoadingBinding((ConstraintLayout) view, errorDescription, retryButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
