/*
 * Holds typed references to the views of the external number layout: a transfer button, a title
 * and description, a toolbar, a phone dialer view and a fadeIn view. inflate creates the layout
 * and hands the root to bind. bind resolves all six views by ID in order and returns a binding
 * only if none is missing.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.cobalt.dialer.phone.CobaltGenericPhoneDialerView;

public final class FragmentExternalNumberBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CobaltButton buttonTransfer;

    @NonNull
    public final TextView externalNumberDescription;

    @NonNull
    public final TextView externalNumberTitle;

    @NonNull
    public final Toolbar externalNumberToolbar;

    @NonNull
    public final CobaltGenericPhoneDialerView externalPhoneDialerView;

    @NonNull
    public final View fadeIn;

    /**
     * Called only from bind, after all six lookups succeeded, so every field holds a non-null view
     * that is set once.
     */
    private FragmentExternalNumberBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull CobaltButton buttonTransfer,
                                          @NonNull TextView externalNumberDescription,
                                          @NonNull TextView externalNumberTitle,
                                          @NonNull Toolbar externalNumberToolbar,
                                          @NonNull CobaltGenericPhoneDialerView externalPhoneDialerView,
                                          @NonNull View fadeIn) {
        this.rootView = rootView;
        this.buttonTransfer = buttonTransfer;
        this.externalNumberDescription = externalNumberDescription;
        this.externalNumberTitle = externalNumberTitle;
        this.externalNumberToolbar = externalNumberToolbar;
        this.externalPhoneDialerView = externalPhoneDialerView;
        this.fadeIn = fadeIn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentExternalNumberBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root receives no container layout parameters and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentExternalNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When given, parent only supplies layout parameters here. The explicit addView below is
        // what attaches the view, and it requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_external_number, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentExternalNumberBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes id first. A null result breaks out of this block, leaving id as the
        // ID that failed so the exception can name it.
        missingId: {
            id = R.id.buttonTransfer;
            CobaltButton buttonTransfer = rootView.findViewById(id);
            if (buttonTransfer == null) {
                break missingId;
            }

            id = R.id.externalNumberDescription;
            TextView externalNumberDescription = rootView.findViewById(id);
            if (externalNumberDescription == null) {
                break missingId;
            }

            id = R.id.externalNumberTitle;
            TextView externalNumberTitle = rootView.findViewById(id);
            if (externalNumberTitle == null) {
                break missingId;
            }

            id = R.id.externalNumberToolbar;
            // This Toolbar is the androidx appcompat class; a view of another class under this ID
            // would fail the implicit cast with ClassCastException.
            Toolbar externalNumberToolbar = rootView.findViewById(id);
            if (externalNumberToolbar == null) {
                break missingId;
            }

            id = R.id.externalPhoneDialerView;
            CobaltGenericPhoneDialerView externalPhoneDialerView = rootView.findViewById(id);
            if (externalPhoneDialerView == null) {
                break missingId;
            }

            id = R.id.fadeIn;
            // Typed as plain View, so the binding exposes only base View methods for it.
            View fadeIn = rootView.findViewById(id);
            if (fadeIn == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout.
            return new FragmentExternalNumberBinding((ConstraintLayout) rootView, buttonTransfer,
                    externalNumberDescription, externalNumberTitle, externalNumberToolbar,
                    externalPhoneDialerView, fadeIn);
        }
        // For instance, with externalNumberTitle absent, id is R.id.externalNumberTitle, so the
        // message reads "Missing required view with ID:" followed by that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
