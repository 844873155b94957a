/*
 * Binds the item_select_contact layout: a RelativeLayout root holding a CobaltAvatarView, a
 * contact name text and a selection image. The inflate overloads inflate the layout and pass it to
 * bind, optionally adding it to a parent. bind resolves the three children by id and throws with
 * the first missing id's resource name, so every returned binding has all fields set.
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
import com.jalvifen.agent.cobalt.CobaltAvatarView;

public final class ItemSelectContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CobaltAvatarView contactInitials;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView contactSelected;

  private ItemSelectContactBinding(@NonNull RelativeLayout rootView,
      @NonNull CobaltAvatarView contactInitials, @NonNull TextView contactName,
      @NonNull ImageView contactSelected) {
    this.rootView = rootView;
    this.contactInitials = contactInitials;
    this.contactName = contactName;
    this.contactSelected = contactSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the parent only provides layout parameters. attaching is done by addView
    // below and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_select_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectContactBinding bind(@NonNull View rootView) {
    // Looks up each required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.contactInitials;
      // contactInitials is typed as CobaltAvatarView, so the view with this id must be that type;
      // a different type throws ClassCastException on this assignment.
      CobaltAvatarView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      // contactSelected is checked last, so it is reported only when contactInitials and
      // contactName were both found.
      id = R.id.contactSelected;
      ImageView contactSelected = rootView.findViewById(id);
      if (contactSelected == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all three lookups succeed; a root of another type
      // throws ClassCastException here.
      return new ItemSelectContactBinding((RelativeLayout) rootView, contactInitials, contactName,
          contactSelected);
    }
    // id holds the failed lookup. For example, a layout without contactName gives a message naming
    // package:id/contactName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
