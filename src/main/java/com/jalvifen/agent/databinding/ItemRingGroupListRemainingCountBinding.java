/*
 * Binds the item_ring_group_list_remaining_count layout: a ConstraintLayout root with an icon
 * image, a title text and a subtitle text. Both inflate overloads end in bind, which can also be
 * called on a view inflated elsewhere. bind resolves the icon, subtitle and title in that order
 * and throws, naming the first missing id, instead of returning a partial binding.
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

public final class ItemRingGroupListRemainingCountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView remainingCountIcon;

  @NonNull
  public final TextView remainingCountSubtitle;

  @NonNull
  public final TextView remainingCountTitle;

  private ItemRingGroupListRemainingCountBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemRingGroupListRemainingCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRingGroupListRemainingCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the inflater only uses parent for layout parameters. addView attaches the
    // view on request, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.item_ring_group_list_remaining_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRingGroupListRemainingCountBinding bind(@NonNull View rootView) {
    // Looks up each required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // These lookups use the snake_case ids remaining_count_icon, remaining_count_subtitle and
      // remaining_count_title, which differ from the camelCase fields. A changed id in the layout
      // makes bind fail at that lookup.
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

      // The root is cast to ConstraintLayout only after all three children are found, so a
      // mismatched root type fails with ClassCastException and not with a missing-view message.
      return new ItemRingGroupListRemainingCountBinding((ConstraintLayout) rootView,
          remainingCountIcon, remainingCountSubtitle, remainingCountTitle);
    }
    // Only a break reaches here. With both the icon and the title missing, id is
    // remaining_count_icon because the icon is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
