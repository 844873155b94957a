/*
 * Holds typed references to the views of the disposition list layout. inflate builds the layout
 * and passes its root to bind. bind looks up each required child by ID and either returns a
 * populated binding or throws an exception naming the first absent view. The error section is kept
 * as a nested MergeErrorBinding, so its children are reached through that object.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.ui.ToolbarLiftOnScroll;

public final class FragmentDispositionListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView dispositionList;

    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final MergeErrorBinding mergeError;

    @NonNull
    public final ToolbarLiftOnScroll toolbar;

    private FragmentDispositionListBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull RecyclerView dispositionList,
                                           @NonNull ProgressBar loading,
                                           @NonNull MergeErrorBinding mergeError,
                                           @NonNull ToolbarLiftOnScroll toolbar) {
        this.rootView = rootView;
        this.dispositionList = dispositionList;
        this.loading = loading;
        this.mergeError = mergeError;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDispositionListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDispositionListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets parent supply layout parameters but still
        // returns the layout root, which bind needs. When attachToParent is true, parent must be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_disposition_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDispositionListBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id holding the first missing
        // view's ID. If several views are absent, only the earliest in this order is reported.
        missingId: {
            id = R.id.dispositionList;
            RecyclerView dispositionList = rootView.findViewById(id);
            if (dispositionList == null) {
                break missingId;
            }

            id = R.id.loading;
            ProgressBar loading = rootView.findViewById(id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.mergeError;
            View mergeError = rootView.findViewById(id);
            if (mergeError == null) {
                break missingId;
            }
            // The included error section is found as a plain view and then bound on its own.
            MergeErrorBinding binding_mergeError = MergeErrorBinding.bind(mergeError);

            id = R.id.toolbar;
            ToolbarLiftOnScroll toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new FragmentDispositionListBinding((ConstraintLayout) rootView, dispositionList,
                    loading, binding_mergeError, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
