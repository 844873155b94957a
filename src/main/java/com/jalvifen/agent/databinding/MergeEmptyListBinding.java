/*
 * Binds R.layout.merge_empty_list, an empty-state block made of an image with title and
 * description texts in a ConstraintLayout. inflate builds the tree, and bind resolves the three
 * children. The root is cast once and stored both as the root and as mergeEmptyList.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class MergeEmptyListBinding implements ViewBinding {
    /**
     * The same object as getRoot(), since bind passes the root for this field.
     */
    public final ConstraintLayout mergeEmptyList;
    public final TextView noCallsDescriptionText;
    public final ImageView noCallsImage;
    public final TextView noCallsText;
    private final ConstraintLayout rootView;

    private MergeEmptyListBinding(ConstraintLayout rootView, ConstraintLayout mergeEmptyList, TextView noCallsDescriptionText, ImageView noCallsImage, TextView noCallsText) {
        this.rootView = rootView;
        this.mergeEmptyList = mergeEmptyList;
        this.noCallsDescriptionText = noCallsDescriptionText;
        this.noCallsImage = noCallsImage;
        this.noCallsText = noCallsText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static MergeEmptyListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is used by the inflater for layout params only. Attaching happens through addView
     * when attachToParent is true, so a null parent with true throws there.
     */
    public static MergeEmptyListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.merge_empty_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static MergeEmptyListBinding bind(View view) {
        // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
        // ClassCastException even when all children exist.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        // missingId names the lookup in progress. For example, a layout without noCallsText
        // reports R.id.noCallsText after the description and the image were found.
        int missingId = R.id.noCallsDescriptionText;
        TextView noCallsDescriptionText = (TextView) view.findViewById(R.id.noCallsDescriptionText);
        if (noCallsDescriptionText != null) {
            missingId = R.id.noCallsImage;
            ImageView noCallsImage = (ImageView) view.findViewById(R.id.noCallsImage);
            if (noCallsImage != null) {
                missingId = R.id.noCallsText;
                TextView noCallsText = (TextView) view.findViewById(R.id.noCallsText);
                if (noCallsText != null) {
                    // constraintLayout fills both the rootView and mergeEmptyList parameters.
                    return new MergeEmptyListBinding(constraintLayout, constraintLayout, noCallsDescriptionText, noCallsImage, noCallsText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
