/*
 * Binds a merge layout whose children are inflated straight into a parent the caller supplies, so
 * the parent itself serves as the root. Only the inflate form that takes a parent exists. bind
 * then finds the image, subtitle and title inside that parent, and getRoot returns the parent.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

public final class MergeEmptyErrorUnassignedConversationsBinding implements ViewBinding {
    /**
     * A plain View, since it holds whatever view bind was given rather than a root of a fixed
     * type.
     */
    private final View rootView;
    public final ImageView unassignedImage;
    public final TextView unassignedTextSubtitle;
    public final TextView unassignedTextTitle;

    private MergeEmptyErrorUnassignedConversationsBinding(View rootView, ImageView unassignedImage, TextView unassignedTextSubtitle, TextView unassignedTextTitle) {
        this.rootView = rootView;
        this.unassignedImage = unassignedImage;
        this.unassignedTextSubtitle = unassignedTextSubtitle;
        this.unassignedTextTitle = unassignedTextTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * requireNonNull throws NullPointerException with the message "parent" before inflation when
     * viewGroup is null. Inflating with the parent as root attaches the children to it, and bind
     * then searches the whole parent.
     */
    public static MergeEmptyErrorUnassignedConversationsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Objects.requireNonNull(viewGroup, "parent");
        layoutInflater.inflate(R.layout.merge_empty_error_unassigned_conversations, viewGroup);
        return bind(viewGroup);
    }

    public static MergeEmptyErrorUnassignedConversationsBinding bind(View view) {
        // Follows the lookup order image, subtitle, title. If the image and subtitle exist but the
        // title does not, for example, the exception names R.id.unassignedTextTitle.
        int missingId = R.id.unassignedImage;
        ImageView unassignedImage = (ImageView) view.findViewById(R.id.unassignedImage);
        if (unassignedImage != null) {
            missingId = R.id.unassignedTextSubtitle;
            TextView unassignedTextSubtitle = (TextView) view.findViewById(R.id.unassignedTextSubtitle);
            if (unassignedTextSubtitle != null) {
                missingId = R.id.unassignedTextTitle;
                TextView unassignedTextTitle = (TextView) view.findViewById(R.id.unassignedTextTitle);
                if (unassignedTextTitle != null) {
                    // No cast is applied: the given view is stored as the root exactly as
                    // received.
                    return new MergeEmptyErrorUnassignedConversationsBinding(view, unassignedImage, unassignedTextSubtitle, unassignedTextTitle);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
