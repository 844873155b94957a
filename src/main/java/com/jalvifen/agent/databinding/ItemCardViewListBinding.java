/*
 * Binds a list card row holding two ImageViews, countryIcon and selected, and two TextViews, title
 * and subtitle, under a ConstraintLayout root. inflate creates the view and defers to bind. bind
 * resolves each child by id in field order and fails on the first missing one, so a returned
 * binding has all four views.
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

public final class ItemCardViewListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final ImageView selected;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemCardViewListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView countryIcon, @NonNull ImageView selected, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.countryIcon = countryIcon;
    this.selected = selected;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardViewListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, nothing is attached and no container layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardViewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below, not the inflater, attaches the root; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_card_view_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardViewListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups stop at the first null, leaving id on that lookup. For example, if countryIcon and
    // selected exist but subtitle does not, the error names subtitle and title is never looked up.
    missingId: {
      id = R.id.countryIcon;
      ImageView countryIcon = rootView.findViewById(id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.selected;
      ImageView selected = rootView.findViewById(id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // A non-ConstraintLayout root throws ClassCastException here.
      return new ItemCardViewListBinding((ConstraintLayout) rootView, countryIcon, selected,
          subtitle, title);
    }
    // Turns the failed id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
