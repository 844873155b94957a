/*
 * Inflates R.layout.fragment_no_sms_outbound_caller_id, or binds an existing root, and finds its
 * five child views: two TextViews, a CobaltButton, a ConstraintLayout and an ImageView. It exposes
 * them as public final fields. Both inflate overloads end in bind, the only caller of the
 * constructor. bind returns a full binding or throws an exception that names the first absent
 * view.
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
import com.jalvifen.agent.cobalt.CobaltButton;

public final class FragmentNoSmsOutboundCallerIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final CobaltButton goBackButton;

  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView whitelistedImage;

  /**
   * Only bind calls this, after confirming that all five views exist.
   */
  private FragmentNoSmsOutboundCallerIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull CobaltButton goBackButton,
      @NonNull ConstraintLayout imageContainer, @NonNull TextView title,
      @NonNull ImageView whitelistedImage) {
    this.rootView = rootView;
    this.description = description;
    this.goBackButton = goBackButton;
    this.imageContainer = imageContainer;
    this.title = title;
    this.whitelistedImage = whitelistedImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoSmsOutboundCallerIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoSmsOutboundCallerIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. The view is attached separately below, so the root,
    // not the parent, reaches bind.
    View root = inflater.inflate(R.layout.fragment_no_sms_outbound_caller_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoSmsOutboundCallerIdBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checks run in the order description, goBackButton, imageContainer, title, whitelistedImage.
    // If both title and description were missing, the error would name description.
    missingId: {
      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.goBackButton;
      CobaltButton goBackButton = rootView.findViewById(id);
      if (goBackButton == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      ConstraintLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.whitelistedImage;
      ImageView whitelistedImage = rootView.findViewById(id);
      if (whitelistedImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException instead
      // of the missing-view error.
      return new FragmentNoSmsOutboundCallerIdBinding((ConstraintLayout) rootView, description,
          goBackButton, imageContainer, title, whitelistedImage);
    }
    // getResourceName gives the failed id in its readable package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
