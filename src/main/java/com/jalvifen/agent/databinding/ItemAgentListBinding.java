/*
 * Binds one row of the item_agent_list layout: availability text, avatar, name, initials and a
 * status image, plus two views that may be absent. The inflate overloads create the row and pass
 * its root to bind. bind requires five views, failing with a NullPointerException that names the
 * first missing id, and takes the call icon and progress bar as they come, including null. Callers
 * get a binding whose two nullable fields must be checked before use.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemAgentListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView agentAvailability;

  @NonNull
  public final AppCompatImageView agentAvatar;

  /**
   * May be null: bind stores whatever findViewById returns for this id without checking it.
   */
  @Nullable
  public final ImageView agentCallIcon;

  /**
   * May be null, like agentCallIcon; test it before use.
   */
  @Nullable
  public final ProgressBar agentCallProgress;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView contactInitials;

  @NonNull
  public final AppCompatImageView statusView;

  private ItemAgentListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView agentAvailability, @NonNull AppCompatImageView agentAvatar,
      @Nullable ImageView agentCallIcon, @Nullable ProgressBar agentCallProgress,
      @NonNull TextView agentName, @NonNull TextView contactInitials,
      @NonNull AppCompatImageView statusView) {
    this.rootView = rootView;
    this.agentAvailability = agentAvailability;
    this.agentAvatar = agentAvatar;
    this.agentCallIcon = agentCallIcon;
    this.agentCallProgress = agentCallProgress;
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
  public static ItemAgentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAgentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.item_agent_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAgentListBinding bind(@NonNull View rootView) {
    int id;
    // Only the five required views can leave this block early. Each sets id first, so the
    // exception names the first missing one.
    missingId: {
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

      // Optional views: not present in every layout variant
      ImageView agentCallIcon = rootView.findViewById(R.id.agentCallIcon);

      // Looked up without assigning id, so a null here neither aborts binding nor changes which id
      // is reported if a later required view is missing.
      ProgressBar agentCallProgress = rootView.findViewById(R.id.agentCallProgress);

      // After the optional lookups, id still holds R.id.agentAvatar, so it is reassigned before
      // this required check.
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

      // The cast requires a ConstraintLayout root, and both optional views are passed through even
      // when null.
      return new ItemAgentListBinding((ConstraintLayout) rootView, agentAvailability, agentAvatar,
          agentCallIcon, agentCallProgress, agentName, contactInitials, statusView);
    }
    // Reached only for a missing required view; absent optional views never lead here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
