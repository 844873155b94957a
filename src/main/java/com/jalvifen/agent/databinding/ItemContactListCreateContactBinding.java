/*
 * Binds the create-contact row, holding an AppCompatImageView icon and a TextView contactInitials
 * under a ConstraintLayout root. Here contactInitials is a TextView, whereas
 * ItemContactListBinding binds its contactInitials field as a CobaltAvatarView. inflate defers to
 * bind, which throws on the first missing child.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemContactListCreateContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView contactIcon;

  @NonNull
  public final TextView contactInitials;

  private ItemContactListCreateContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView contactIcon, @NonNull TextView contactInitials) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactInitials = contactInitials;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactListCreateContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the view detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactListCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below attaches the root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_contact_list_create_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactListCreateContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // contactIcon is checked first, so if both views are missing, the error names contactIcon.
    missingId: {
      id = R.id.contactIcon;
      AppCompatImageView contactIcon = rootView.findViewById(id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contactInitials;
      TextView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemContactListCreateContactBinding((ConstraintLayout) rootView, contactIcon,
          contactInitials);
    }
    // Resolves the failed id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
