/*
 * Binds a contact row in which the call ImageView may be absent, while the avatar, name and number
 * views are required. bind looks contactCall up without a null check and without assigning id. A
 * layout that lacks it still binds, with the field holding null. Both inflate overloads route
 * through bind.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;

public final class ItemContactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable because bind stores whatever findViewById returns for R.id.contactCall, including
   * null, so callers must check it before use.
   */
  @Nullable
  public final ImageView contactCall;

  @NonNull
  public final CobaltAvatarView contactInitials;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactNumber;

  private ItemContactListBinding(@NonNull ConstraintLayout rootView, @Nullable ImageView contactCall,
      @NonNull CobaltAvatarView contactInitials, @NonNull TextView contactName,
      @NonNull TextView contactNumber) {
    this.rootView = rootView;
    this.contactCall = contactCall;
    this.contactInitials = contactInitials;
    this.contactName = contactName;
    this.contactNumber = contactNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by the addView below; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The optional lookup leaves id untouched, so a failure reports only a required id. For
    // example, with contactInitials missing, id is R.id.contactInitials.
    missingId: {
      // The call button is optional in this layout.
      ImageView contactCall = rootView.findViewById(R.id.contactCall);

      id = R.id.contactInitials;
      CobaltAvatarView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactNumber;
      TextView contactNumber = rootView.findViewById(id);
      if (contactNumber == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout;
      // contactCall may be passed as null.
      return new ItemContactListBinding((ConstraintLayout) rootView, contactCall, contactInitials,
          contactName, contactNumber);
    }
    // id holds the required lookup that failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
