/*
 * Binds the unassigned conversation row. inflate turns R.layout.item_unassigned_conversation_list
 * into views, and bind resolves seven children by ID in a fixed order: the assign arrow, container
 * and text, the contact avatar and name, a divider and a timestamp. The resulting object holds
 * them in final fields for the caller to fill in. The row itself is returned by getRoot.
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
import com.jalvifen.agent.cobalt.CobaltAvatarView;

public final class ItemUnassignedConversationListBinding implements ViewBinding {
    public final ImageView assignArrow;
    /**
     * The assign area is a ConstraintLayout of its own, separate from the root, and is found by ID
     * like the other children.
     */
    public final ConstraintLayout assignContainer;
    public final TextView assignText;
    public final CobaltAvatarView contactAvatar;
    public final TextView contactName;
    /**
     * Held as a plain View, so bind applies no cast to it and any view type with this ID is
     * accepted.
     */
    public final View divider;
    public final TextView timestamp;
    private final ConstraintLayout rootView;

    private ItemUnassignedConversationListBinding(ConstraintLayout rootView, ImageView assignArrow, ConstraintLayout assignContainer, TextView assignText, CobaltAvatarView contactAvatar, TextView contactName, View divider, TextView timestamp) {
        this.rootView = rootView;
        this.assignArrow = assignArrow;
        this.assignContainer = assignContainer;
        this.assignText = assignText;
        this.contactAvatar = contactAvatar;
        this.contactName = contactName;
        this.divider = divider;
        this.timestamp = timestamp;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemUnassignedConversationListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToParent is true the view is attached by addView after inflation, so viewGroup
     * must then be non-null. The parent given to the inflater only shapes the layout params.
     */
    public static ItemUnassignedConversationListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.item_unassigned_conversation_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ItemUnassignedConversationListBinding bind(View view) {
        // Lookups run in declaration order and stop at the first absent view, and missingId then
        // names that view. For example, a layout lacking only the timestamp reports R.id.timestamp
        // after the other six were found.
        int missingId = R.id.assignArrow;
        ImageView assignArrow = (ImageView) view.findViewById(R.id.assignArrow);
        if (assignArrow != null) {
            missingId = R.id.assignContainer;
            ConstraintLayout assignContainer = (ConstraintLayout) view.findViewById(R.id.assignContainer);
            if (assignContainer != null) {
                missingId = R.id.assignText;
                TextView assignText = (TextView) view.findViewById(R.id.assignText);
                if (assignText != null) {
                    // The avatar and name are looked up by R.id.contact_avatar and
                    // R.id.contact_name, which are snake_case unlike the other IDs here. Renaming
                    // those IDs in the layout makes this bind fail.
                    missingId = R.id.contact_avatar;
                    CobaltAvatarView contactAvatar = (CobaltAvatarView) view.findViewById(R.id.contact_avatar);
                    if (contactAvatar != null) {
                        missingId = R.id.contact_name;
                        TextView contactName = (TextView) view.findViewById(R.id.contact_name);
                        if (contactName != null) {
                            missingId = R.id.divider;
                            View divider = view.findViewById(R.id.divider);
                            if (divider != null) {
                                missingId = R.id.timestamp;
                                TextView timestamp = (TextView) view.findViewById(R.id.timestamp);
                                if (timestamp != null) {
                                    // The root is cast to ConstraintLayout only after all seven
                                    // children were found. A root of another type throws
                                    // ClassCastException here.
                                    return new ItemUnassignedConversationListBinding((ConstraintLayout) view, assignArrow, assignContainer, assignText, contactAvatar, contactName, divider, timestamp);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
