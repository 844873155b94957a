/*
 * Binds R.layout.merge_error, an error block with two images, two texts and a retry button on a
 * ConstraintLayout root. inflate builds the tree, and bind resolves the five children in order and
 * reuses the root as mergeError. Callers reach each child, including the retry button, through the
 * public fields.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class MergeErrorBinding implements ViewBinding {
    public final ImageView errorImage;
    public final TextView errorText;
    public final TextView errorUnableToLoadData;
    /**
     * Not looked up by ID: this is the root itself, the same object getRoot returns.
     */
    public final ConstraintLayout mergeError;
    public final ImageView networkErrorImage;
    public final Button retryButton;
    private final ConstraintLayout rootView;

    private MergeErrorBinding(ConstraintLayout rootView, ImageView errorImage, TextView errorText, TextView errorUnableToLoadData, ConstraintLayout mergeError, ImageView networkErrorImage, Button retryButton) {
        this.rootView = rootView;
        this.errorImage = errorImage;
        this.errorText = errorText;
        this.errorUnableToLoadData = errorUnableToLoadData;
        this.mergeError = mergeError;
        this.networkErrorImage = networkErrorImage;
        this.retryButton = retryButton;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static MergeErrorBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * addView runs only when attachToParent is true, so viewGroup must be non-null in that case.
     * Otherwise the parent only shapes the layout params.
     */
    public static MergeErrorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.merge_error, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static MergeErrorBinding bind(View view) {
        // missingId follows the lookup order errorImage, errorText, errorUnableToLoadData,
        // networkErrorImage, retryButton. For example, a layout without networkErrorImage reports
        // that ID after the first three lookups succeed.
        int missingId = R.id.errorImage;
        ImageView errorImage = (ImageView) view.findViewById(R.id.errorImage);
        if (errorImage != null) {
            missingId = R.id.errorText;
            TextView errorText = (TextView) view.findViewById(R.id.errorText);
            if (errorText != null) {
                missingId = R.id.errorUnableToLoadData;
                TextView errorUnableToLoadData = (TextView) view.findViewById(R.id.errorUnableToLoadData);
                if (errorUnableToLoadData != null) {
                    // The root is cast only after the first three children are found. If one of
                    // them is missing, the NullPointerException is raised even when the root is
                    // not a ConstraintLayout.
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    missingId = R.id.networkErrorImage;
                    ImageView networkErrorImage = (ImageView) view.findViewById(R.id.networkErrorImage);
                    if (networkErrorImage != null) {
                        missingId = R.id.retryButton;
                        Button retryButton = (Button) view.findViewById(R.id.retryButton);
                        if (retryButton != null) {
                            // constraintLayout fills both the rootView and mergeError parameters.
                            return new MergeErrorBinding(constraintLayout, errorImage, errorText, errorUnableToLoadData, constraintLayout, networkErrorImage, retryButton);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
