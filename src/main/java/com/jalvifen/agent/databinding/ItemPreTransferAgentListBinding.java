/*
 * Binds the item_pre_transfer_agent_list layout: a ConstraintLayout root with availability, name
 * and initials text views plus avatar and status images. Callers inflate the layout through one of
 * the inflate overloads or hand an existing view to bind. Either way bind looks up the five
 * children in a fixed order and builds the holder only when every one is present. Otherwise it
 * throws a NullPointerException naming the first missing id.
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

public final class ItemPreTransferAgentListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agentAvailability;

  @NonNull
  public final AppCompatImageView agentAvatar;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView contactInitials;

  @NonNull
  public final AppCompatImageView statusView;

  private ItemPreTransferAgentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agentAvailability, @NonNull AppCompatImageView agentAvatar,
      @NonNull TextView agentName, @NonNull TextView contactInitials,
      @NonNull AppCompatImageView statusView) {
    this.rootView = rootView;
    this.agentAvailability = agentAvailability;
    this.agentAvatar = agentAvatar;
    this.agentName = agentName;
    this.contactInitials = contactInitials;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreTransferAgentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreTransferAgentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given with attach false so it shapes layout parameters without adding the view.
    // attaching happens only through addView when attachToParent is true, and a null parent then
    // throws.
    View root = inflater.inflate(R.layout.item_pre_transfer_agent_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreTransferAgentListBinding bind(@NonNull View rootView) {
    // Looks up each required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // The lookup order sets which id is reported when more than one view is missing. For
      // example, a layout lacking agentName and statusView fails on agentName, because agentName
      // is checked third and statusView last.
      id = R.id.agentAvailability;
      TextView agentAvailability = rootView.findViewById(id);
      if (agentAvailability == null) {
        break missingId;
      }

      id = R.id.agentAvatar;
      AppCompatImageView agentAvatar = rootView.findViewById(id);
      if (agentAvatar == null) {
        break missingId;
      }

      id = R.id.agentName;
      TextView agentName = rootView.findViewById(id);
      if (agentName == null) {
        break missingId;
      }

      id = R.id.contactInitials;
      TextView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.statusView;
      AppCompatImageView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all lookups succeed, so a mismatched root type
      // surfaces as ClassCastException, not as a missing-view error.
      return new ItemPreTransferAgentListBinding((ConstraintLayout) rootView, agentAvailability,
          agentAvatar, agentName, contactInitials, statusView);
    }
    // Only a break reaches this point, leaving id set to the failing lookup. getResourceName
    // expands it to a full resource name such as package:id/agentAvatar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
