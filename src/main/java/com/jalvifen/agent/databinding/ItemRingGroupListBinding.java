/*
 * Binds the item_ring_group_list layout: a ConstraintLayout root with an avatar image and a name
 * text. Callers inflate the layout through one of the inflate overloads or pass an existing view
 * to bind. bind looks up the avatar and then the name, and builds the holder only when both exist.
 * Otherwise it throws with the name of the first missing id.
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

public final class ItemRingGroupListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ringGroupAvatar;

  @NonNull
  public final TextView ringGroupName;

  private ItemRingGroupListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ringGroupAvatar, @NonNull TextView ringGroupName) {
    this.rootView = rootView;
    this.ringGroupAvatar = ringGroupAvatar;
    this.ringGroupName = ringGroupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRingGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRingGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies layout parameters, but attach stays false here. The view is added
    // by addView only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ring_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRingGroupListBinding bind(@NonNull View rootView) {
    // Looks up each required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // The avatar is checked before the name, so a layout missing both reports ringGroupAvatar.
      id = R.id.ringGroupAvatar;
      AppCompatImageView ringGroupAvatar = rootView.findViewById(id);
      if (ringGroupAvatar == null) {
        break missingId;
      }

      id = R.id.ringGroupName;
      TextView ringGroupName = rootView.findViewById(id);
      if (ringGroupName == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after both lookups succeed, so a root of another
      // type throws ClassCastException here.
      return new ItemRingGroupListBinding((ConstraintLayout) rootView, ringGroupAvatar,
          ringGroupName);
    }
    // id holds the lookup that failed; getResourceName turns it into a full name such as
    // package:id/ringGroupName for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
