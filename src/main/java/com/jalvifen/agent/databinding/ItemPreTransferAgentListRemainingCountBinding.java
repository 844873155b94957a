/*
 * Binds the item_pre_transfer_agent_list_remaining_count layout: a ConstraintLayout root with an
 * icon image, a title text and a subtitle text. The inflate overloads inflate the layout,
 * optionally attach it, and pass it to bind. bind resolves the three children by id and returns a
 * binding only when all are present.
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

public final class ItemPreTransferAgentListRemainingCountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView remainingCountIcon;

  @NonNull
  public final TextView remainingCountSubtitle;

  @NonNull
  public final TextView remainingCountTitle;

  private ItemPreTransferAgentListRemainingCountBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView remainingCountIcon, @NonNull TextView remainingCountSubtitle,
      @NonNull TextView remainingCountTitle) {
    this.rootView = rootView;
    this.remainingCountIcon = remainingCountIcon;
    this.remainingCountSubtitle = remainingCountSubtitle;
    this.remainingCountTitle = remainingCountTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreTransferAgentListRemainingCountBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreTransferAgentListRemainingCountBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the inflater build layout parameters from
    // parent; the view is attached only by the addView call when requested.
    View root = inflater.inflate(R.layout.item_pre_transfer_agent_list_remaining_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreTransferAgentListRemainingCountBinding bind(@NonNull View rootView) {
    // Looks up each required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // The resource ids use the snake_case names remaining_count_icon, remaining_count_subtitle
      // and remaining_count_title, while the fields are camelCase. Renaming an id in the layout
      // must be matched here.
      id = R.id.remaining_count_icon;
      AppCompatImageView remainingCountIcon = rootView.findViewById(id);
      if (remainingCountIcon == null) {
        break missingId;
      }

      id = R.id.remaining_count_subtitle;
      TextView remainingCountSubtitle = rootView.findViewById(id);
      if (remainingCountSubtitle == null) {
        break missingId;
      }

      id = R.id.remaining_count_title;
      TextView remainingCountTitle = rootView.findViewById(id);
      if (remainingCountTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only once every child is found; a different root type
      // throws ClassCastException at this point.
      return new ItemPreTransferAgentListRemainingCountBinding((ConstraintLayout) rootView,
          remainingCountIcon, remainingCountSubtitle, remainingCountTitle);
    }
    // id is whatever the last failed lookup set. If the subtitle is missing, the message names
    // remaining_count_subtitle even when the title is missing too, because the title is checked
    // later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
