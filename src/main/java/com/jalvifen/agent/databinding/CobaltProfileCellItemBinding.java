/*
 * Binds one profile cell layout, whose root must be a LinearLayout, exposing six views: a divider,
 * two image views, a value text view, a value container and an extra spacing view. inflate makes a
 * new root, attaches it only on request, and passes it to bind. bind looks the six ids up in a
 * fixed order and constructs the binding only when every one is present, otherwise it throws
 * naming the first gap.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

@SuppressWarnings("all")
public final class CobaltProfileCellItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View profileCellDivider;

  @NonNull
  public final ImageView profileCellIcon;

  @NonNull
  public final ImageView profileCellIconCall;

  @NonNull
  public final TextView profileCellValue;

  @NonNull
  public final LinearLayout profileCellValueContainer;

  @NonNull
  public final View profileExtraSpace;

  private CobaltProfileCellItemBinding(@NonNull LinearLayout rootView,
      @NonNull View profileCellDivider, @NonNull ImageView profileCellIcon,
      @NonNull ImageView profileCellIconCall, @NonNull TextView profileCellValue,
      @NonNull LinearLayout profileCellValueContainer, @NonNull View profileExtraSpace) {
    this.rootView = rootView;
    this.profileCellDivider = profileCellDivider;
    this.profileCellIcon = profileCellIcon;
    this.profileCellIconCall = profileCellIconCall;
    this.profileCellValue = profileCellValue;
    this.profileCellValueContainer = profileCellValueContainer;
    this.profileExtraSpace = profileExtraSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltProfileCellItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltProfileCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root; passing attachToParent true
    // with a null parent ends in a NullPointerException at addView.
    View root = inflater.inflate(R.layout.cobalt_profile_cell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltProfileCellItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Trace: if the divider and both icons are found but profileCellValue is absent, the loop over
    // checks breaks with id equal to R.id.profileCellValue, and the container and extra-space
    // lookups are never run.
    missingId: {
      id = R.id.profileCellDivider;
      View profileCellDivider = rootView.findViewById(id);
      if (profileCellDivider == null) {
        break missingId;
      }

      id = R.id.profileCellIcon;
      ImageView profileCellIcon = rootView.findViewById(id);
      if (profileCellIcon == null) {
        break missingId;
      }

      id = R.id.profileCellIconCall;
      // profileCellIcon and profileCellIconCall are both ImageViews but are told apart only by
      // their ids, so changing either id in the layout changes which field receives which view.
      ImageView profileCellIconCall = rootView.findViewById(id);
      if (profileCellIconCall == null) {
        break missingId;
      }

      id = R.id.profileCellValue;
      TextView profileCellValue = rootView.findViewById(id);
      if (profileCellValue == null) {
        break missingId;
      }

      id = R.id.profileCellValueContainer;
      LinearLayout profileCellValueContainer = rootView.findViewById(id);
      if (profileCellValueContainer == null) {
        break missingId;
      }

      id = R.id.profileExtraSpace;
      View profileExtraSpace = rootView.findViewById(id);
      if (profileExtraSpace == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after all six lookups, so a root of another type throws
      // ClassCastException rather than the missing-view exception.
      return new CobaltProfileCellItemBinding((LinearLayout) rootView, profileCellDivider,
          profileCellIcon, profileCellIconCall, profileCellValue, profileCellValueContainer,
          profileExtraSpace);
    }
    // getResourceName turns the saved id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
