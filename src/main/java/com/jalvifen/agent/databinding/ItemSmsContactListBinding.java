/*
 * Wraps the SMS contact list row. inflate builds the view tree from
 * R.layout.item_sms_contact_list, adds it to a parent if asked, and passes it to bind. bind looks
 * up the avatar, name, number and arrow views by ID and stores them in final fields. Callers then
 * reach each child through those fields and the whole row through getRoot, with no further
 * lookups.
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

public final class ItemSmsContactListBinding implements ViewBinding {
    public final CobaltAvatarView contactInitials;
    public final TextView contactName;
    public final TextView contactNumber;
    public final ImageView multipleNumberContactArrow;
    private final ConstraintLayout rootView;

    private ItemSmsContactListBinding(ConstraintLayout rootView, CobaltAvatarView contactInitials, TextView contactName, TextView contactNumber, ImageView multipleNumberContactArrow) {
        this.rootView = rootView;
        this.contactInitials = contactInitials;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.multipleNumberContactArrow = multipleNumberContactArrow;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the inflater has no container to build layout params for the
     * root from. Use this form when the caller attaches the view itself.
     */
    public static ItemSmsContactListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent goes to the inflater only for layout params, and the inflater's own attach flag
     * is always false. Attaching is done afterwards by addView when attachToParent is true, and
     * that call throws NullPointerException if viewGroup is null.
     */
    public static ItemSmsContactListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.item_sms_contact_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ItemSmsContactListBinding bind(View view) {
        // missingId is set before each lookup, so when the chain breaks the exception below names
        // the first view that was not found. For example, if contactName is absent, missingId is
        // R.id.contactName and the later lookups never run.
        int missingId = R.id.contactInitials;
        CobaltAvatarView contactInitials = (CobaltAvatarView) view.findViewById(R.id.contactInitials);
        if (contactInitials != null) {
            missingId = R.id.contactName;
            TextView contactName = (TextView) view.findViewById(R.id.contactName);
            if (contactName != null) {
                missingId = R.id.contactNumber;
                TextView contactNumber = (TextView) view.findViewById(R.id.contactNumber);
                if (contactNumber != null) {
                    missingId = R.id.multipleNumberContactArrow;
                    ImageView multipleNumberContactArrow = (ImageView) view.findViewById(R.id.multipleNumberContactArrow);
                    if (multipleNumberContactArrow != null) {
                        // The root cast throws ClassCastException if the layout's top view is not
                        // a ConstraintLayout.
                        return new ItemSmsContactListBinding((ConstraintLayout) view, contactInitials, contactName, contactNumber, multipleNumberContactArrow);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
