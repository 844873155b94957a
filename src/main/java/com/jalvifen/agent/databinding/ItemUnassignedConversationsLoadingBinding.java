/*
 * Binds the placeholder row shown while unassigned conversations load. inflate builds
 * R.layout.item_unassigned_conversations_loading, and bind resolves four children by ID. The
 * object then exposes those children through final fields and the ConstraintLayout root through
 * getRoot.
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

public final class ItemUnassignedConversationsLoadingBinding implements ViewBinding {
    /**
     * Unlike the container in the loaded row, this assignContainer is a TextView, and bind casts
     * it as one.
     */
    public final TextView assignContainer;
    public final TextView contactName;
    /**
     * Declared as AppCompatImageView, so the layout's smsAvatar must be that class or a subclass
     * for the cast in bind to succeed.
     */
    public final AppCompatImageView smsAvatar;
    public final TextView timestamp;
    private final ConstraintLayout rootView;

    private ItemUnassignedConversationsLoadingBinding(ConstraintLayout rootView, TextView assignContainer, TextView contactName, AppCompatImageView smsAvatar, TextView timestamp) {
        this.rootView = rootView;
        this.assignContainer = assignContainer;
        this.contactName = contactName;
        this.smsAvatar = smsAvatar;
        this.timestamp = timestamp;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemUnassignedConversationsLoadingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * addView runs only when attachToParent is true, and it needs a non-null viewGroup.
     */
    public static ItemUnassignedConversationsLoadingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.item_unassigned_conversations_loading, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ItemUnassignedConversationsLoadingBinding bind(View view) {
        // Tracks the lookup in progress. If contactName is missing, for example, the exception
        // reports R.id.contactName and the smsAvatar and timestamp lookups never run.
        int missingId = R.id.assignContainer;
        TextView assignContainer = (TextView) view.findViewById(R.id.assignContainer);
        if (assignContainer != null) {
            missingId = R.id.contactName;
            TextView contactName = (TextView) view.findViewById(R.id.contactName);
            if (contactName != null) {
                missingId = R.id.smsAvatar;
                AppCompatImageView smsAvatar = (AppCompatImageView) view.findViewById(R.id.smsAvatar);
                if (smsAvatar != null) {
                    missingId = R.id.timestamp;
                    TextView timestamp = (TextView) view.findViewById(R.id.timestamp);
                    if (timestamp != null) {
                        // The root cast to ConstraintLayout happens last, after all four children
                        // were resolved.
                        return new ItemUnassignedConversationsLoadingBinding((ConstraintLayout) view, assignContainer, contactName, smsAvatar, timestamp);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
