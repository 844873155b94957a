/*
 * Binds the loading row of the outbound caller ID list, a FrameLayout holding one ProgressBar.
 * inflate builds the layout, and bind checks for the single required child before wrapping the
 * root.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemSmsOutboundCallerIdListLoadingBinding implements ViewBinding {
    public final ProgressBar progressBar;
    private final FrameLayout rootView;

    private ItemSmsOutboundCallerIdListLoadingBinding(FrameLayout rootView, ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ItemSmsOutboundCallerIdListLoadingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * With attachToParent true, the view is added through addView after inflation, so viewGroup
     * must not be null in that case.
     */
    public static ItemSmsOutboundCallerIdListLoadingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.item_sms_outbound_caller_id_list_loading, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ItemSmsOutboundCallerIdListLoadingBinding bind(View view) {
        // With only one required view there is no running missing ID, so the exception names
        // R.id.progressBar directly.
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        if (progressBar != null) {
            // The root must be a FrameLayout, or the cast throws ClassCastException.
            return new ItemSmsOutboundCallerIdListLoadingBinding((FrameLayout) view, progressBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.progressBar)));
    }
}
