/*
 * Binds layout_call_history_remote_no_permission, an image with a title and a description text
 * inside a ConstraintLayout. inflate builds the tree and hands it to bind. bind casts the root
 * first and then finds the three children. The root is reused as the
 * callHistoryRemoteNoPermissionView field, so that field and getRoot return the same object.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class LayoutCallHistoryRemoteNoPermissionBinding implements ViewBinding {
    /**
     * Not a separate child: bind passes the root for this field, so it is identical to getRoot().
     */
    public final ConstraintLayout callHistoryRemoteNoPermissionView;
    public final TextView noCallsDescriptionText;
    public final AppCompatImageView noCallsImage;
    public final TextView noCallsText;
    private final ConstraintLayout rootView;

    private LayoutCallHistoryRemoteNoPermissionBinding(ConstraintLayout rootView, ConstraintLayout callHistoryRemoteNoPermissionView, TextView noCallsDescriptionText, AppCompatImageView noCallsImage, TextView noCallsText) {
        this.rootView = rootView;
        this.callHistoryRemoteNoPermissionView = callHistoryRemoteNoPermissionView;
        this.noCallsDescriptionText = noCallsDescriptionText;
        this.noCallsImage = noCallsImage;
        this.noCallsText = noCallsText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static LayoutCallHistoryRemoteNoPermissionBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater never attaches the view. addView does so when attachToParent is true, which
     * needs a non-null viewGroup.
     */
    public static LayoutCallHistoryRemoteNoPermissionBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.layout_call_history_remote_no_permission, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static LayoutCallHistoryRemoteNoPermissionBinding bind(View view) {
        // The cast happens before any lookup, so a root of another type fails with
        // ClassCastException even when every child is present.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // Records the ID under lookup, so the exception names the first absent child. For example,
        // it reports R.id.noCallsImage when the description text exists but the image does not.
        int missingId = R.id.noCallsDescriptionText;
        TextView noCallsDescriptionText = (TextView) view.findViewById(R.id.noCallsDescriptionText);
        if (noCallsDescriptionText != null) {
            missingId = R.id.noCallsImage;
            AppCompatImageView noCallsImage = (AppCompatImageView) view.findViewById(R.id.noCallsImage);
            if (noCallsImage != null) {
                missingId = R.id.noCallsText;
                TextView noCallsText = (TextView) view.findViewById(R.id.noCallsText);
                if (noCallsText != null) {
                    // The same constraintLayout is passed twice, once as the root and once as
                    // callHistoryRemoteNoPermissionView.
                    return new LayoutCallHistoryRemoteNoPermissionBinding(constraintLayout, constraintLayout, noCallsDescriptionText, noCallsImage, noCallsText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
