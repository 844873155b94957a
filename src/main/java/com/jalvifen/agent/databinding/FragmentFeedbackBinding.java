/*
 * Holds typed references to the views of the feedback layout: an error icon and text, a text input
 * with its label, and a submit button. inflate creates the layout and delegates to bind. bind
 * resolves the five views by ID in order and throws for the first absent one.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.cobalt.CobaltEditText;

public final class FragmentFeedbackBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView errorIcon;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final CobaltEditText feedbackContent;

    @NonNull
    public final TextView feedbackLabel;

    @NonNull
    public final CobaltButton submitFeedbackButton;

    /**
     * Only bind constructs a binding, and only once every lookup is non-null.
     */
    private FragmentFeedbackBinding(@NonNull RelativeLayout rootView, @NonNull ImageView errorIcon,
                                    @NonNull TextView errorText,
                                    @NonNull CobaltEditText feedbackContent,
                                    @NonNull TextView feedbackLabel,
                                    @NonNull CobaltButton submitFeedbackButton) {
        this.rootView = rootView;
        this.errorIcon = errorIcon;
        this.errorText = errorText;
        this.feedbackContent = feedbackContent;
        this.feedbackLabel = feedbackLabel;
        this.submitFeedbackButton = submitFeedbackButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no container layout parameters and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so the returned view is the layout root. Attaching happens
        // through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFeedbackBinding bind(@NonNull View rootView) {
        int id;
        // Breaking from this block skips the constructor and reaches the exception, with id still
        // set to the lookup that returned null.
        missingId: {
            id = R.id.errorIcon;
            ImageView errorIcon = rootView.findViewById(id);
            if (errorIcon == null) {
                break missingId;
            }

            id = R.id.errorText;
            TextView errorText = rootView.findViewById(id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.feedbackContent;
            // The view under this ID must be a CobaltEditText. Another class throws
            // ClassCastException on this assignment rather than being reported as a missing view.
            CobaltEditText feedbackContent = rootView.findViewById(id);
            if (feedbackContent == null) {
                break missingId;
            }

            id = R.id.feedbackLabel;
            TextView feedbackLabel = rootView.findViewById(id);
            if (feedbackLabel == null) {
                break missingId;
            }

            id = R.id.submitFeedbackButton;
            CobaltButton submitFeedbackButton = rootView.findViewById(id);
            if (submitFeedbackButton == null) {
                break missingId;
            }

            // The cast requires a RelativeLayout root.
            return new FragmentFeedbackBinding((RelativeLayout) rootView, errorIcon, errorText,
                    feedbackContent, feedbackLabel, submitFeedbackButton);
        }
        // Example: with errorIcon present and errorText missing, id is R.id.errorText here and the
        // remaining three lookups never run.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
