/*
 * Holds typed references to the ten required views of the contact editing layout, from the
 * initials avatar and toolbar to the save button and scroll container. An instance comes from
 * inflate, which creates the layout and delegates to bind, or from bind on a root inflated
 * elsewhere. bind checks each view in a fixed order and stops at the first one it cannot find, so
 * a binding exists only when all ten were found. The fields are public and final, so callers read
 * views directly but cannot replace them.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;
import com.jalvifen.agent.cobalt.CobaltProgressView;
import com.jalvifen.agent.ui.ToolbarLiftOnScroll;

public final class FragmentEditFullContactBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CobaltAvatarView contactInitialsAvatar;

    /**
     * Typed as plain View, so only base View methods are available without a cast. The same holds
     * for extraSpaceBeforeDivider.
     */
    @NonNull
    public final View createContactDivider;

    @NonNull
    public final LinearLayout createContactExtraSpace;

    @NonNull
    public final LinearLayout createContactInfo;

    @NonNull
    public final ToolbarLiftOnScroll createContactToolbar;

    @NonNull
    public final LinearLayout deleteContact;

    @NonNull
    public final CobaltProgressView editLoadingView;

    @NonNull
    public final View extraSpaceBeforeDivider;

    @NonNull
    public final Button saveContactButton;

    @NonNull
    public final ScrollView scrollViewCreateContact;

    /**
     * The constructor is private, so bind is the only way in, and bind calls it only after every
     * lookup returned non-null.
     */
    private FragmentEditFullContactBinding(@NonNull RelativeLayout rootView,
                                           @NonNull CobaltAvatarView contactInitialsAvatar,
                                           @NonNull View createContactDivider,
                                           @NonNull LinearLayout createContactExtraSpace,
                                           @NonNull LinearLayout createContactInfo,
                                           @NonNull ToolbarLiftOnScroll createContactToolbar,
                                           @NonNull LinearLayout deleteContact,
                                           @NonNull CobaltProgressView editLoadingView,
                                           @NonNull View extraSpaceBeforeDivider,
                                           @NonNull Button saveContactButton,
                                           @NonNull ScrollView scrollViewCreateContact) {
        this.rootView = rootView;
        this.contactInitialsAvatar = contactInitialsAvatar;
        this.createContactDivider = createContactDivider;
        this.createContactExtraSpace = createContactExtraSpace;
        this.createContactInfo = createContactInfo;
        this.createContactToolbar = createContactToolbar;
        this.deleteContact = deleteContact;
        this.editLoadingView = editLoadingView;
        this.extraSpaceBeforeDivider = extraSpaceBeforeDivider;
        this.saveContactButton = saveContactButton;
        this.scrollViewCreateContact = scrollViewCreateContact;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditFullContactBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root view gets no layout parameters from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditFullContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument stays false even when attaching, so inflate returns the layout root
        // itself. Attaching is then done by hand, which requires parent to be non-null in that
        // case.
        View root = inflater.inflate(R.layout.fragment_edit_full_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditFullContactBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block acts as a shared failure exit: any null lookup breaks out to the code
        // after it, with id still set to the ID just searched.
        missingId: {
            id = R.id.contactInitialsAvatar;
            // findViewById searches this view and its descendants. If the view found under this ID
            // is of another class, the assignment throws ClassCastException instead of breaking
            // out.
            CobaltAvatarView contactInitialsAvatar = rootView.findViewById(id);
            if (contactInitialsAvatar == null) {
                break missingId;
            }

            id = R.id.createContactDivider;
            View createContactDivider = rootView.findViewById(id);
            if (createContactDivider == null) {
                break missingId;
            }

            id = R.id.createContactExtraSpace;
            LinearLayout createContactExtraSpace = rootView.findViewById(id);
            if (createContactExtraSpace == null) {
                break missingId;
            }

            id = R.id.createContactInfo;
            LinearLayout createContactInfo = rootView.findViewById(id);
            if (createContactInfo == null) {
                break missingId;
            }

            id = R.id.createContactToolbar;
            ToolbarLiftOnScroll createContactToolbar = rootView.findViewById(id);
            if (createContactToolbar == null) {
                break missingId;
            }

            id = R.id.deleteContact;
            LinearLayout deleteContact = rootView.findViewById(id);
            if (deleteContact == null) {
                break missingId;
            }

            id = R.id.editLoadingView;
            CobaltProgressView editLoadingView = rootView.findViewById(id);
            if (editLoadingView == null) {
                break missingId;
            }

            id = R.id.extraSpaceBeforeDivider;
            View extraSpaceBeforeDivider = rootView.findViewById(id);
            if (extraSpaceBeforeDivider == null) {
                break missingId;
            }

            id = R.id.saveContactButton;
            Button saveContactButton = rootView.findViewById(id);
            if (saveContactButton == null) {
                break missingId;
            }

            id = R.id.scrollViewCreateContact;
            ScrollView scrollViewCreateContact = rootView.findViewById(id);
            if (scrollViewCreateContact == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the cast requires a RelativeLayout
            // root.
            return new FragmentEditFullContactBinding((RelativeLayout) rootView, contactInitialsAvatar,
                    createContactDivider, createContactExtraSpace, createContactInfo,
                    createContactToolbar, deleteContact, editLoadingView, extraSpaceBeforeDivider,
                    saveContactButton, scrollViewCreateContact);
        }
        // Example: if saveContactButton is absent while the eight views before it exist, id equals
        // R.id.saveContactButton here and the message ends with that ID's resource name.
        // scrollViewCreateContact is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
