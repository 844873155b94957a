/*
 * Binds the fragment_create_contact layout. The inflate overloads build the view tree, and bind
 * checks nine child IDs in a fixed order, from contactName to toolbar. It returns a binding whose
 * public fields hold those views. A missing ID stops the checks at once and surfaces as a
 * NullPointerException carrying that resource's name, so each call reports only the first gap in
 * the layout.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltEditText;

public final class FragmentCreateContactBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, not one of the looked-up children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltEditText contactName;

  @NonNull
  public final TextView contactPhone;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after each lookup has returned a non-null view, which is what the
   * NonNull annotations rely on.
   */
  private FragmentCreateContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltEditText contactName, @NonNull TextView contactPhone,
      @NonNull ImageView errorIcon, @NonNull TextView errorText, @NonNull ProgressBar loading,
      @NonNull TextView nameLabel, @NonNull TextView phoneLabel, @NonNull Button saveButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contactName = contactName;
    this.contactPhone = contactPhone;
    this.errorIcon = errorIcon;
    this.errorText = errorText;
    this.loading = loading;
    this.nameLabel = nameLabel;
    this.phoneLabel = phoneLabel;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own top view rather than the
    // parent; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_create_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateContactBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup so a break carries the failing ID out; e.g. with no
    // errorText view, the checks for contactName, contactPhone and errorIcon pass, id becomes
    // R.id.errorText, and the exception names it.
    missingId: {
      id = R.id.contactName;
      // The result type comes from the variable, so a view under this ID that is not a
      // CobaltEditText throws a ClassCastException here.
      CobaltEditText contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactPhone;
      TextView contactPhone = rootView.findViewById(id);
      if (contactPhone == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      ImageView errorIcon = rootView.findViewById(id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = rootView.findViewById(id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout.
      return new FragmentCreateContactBinding((ConstraintLayout) rootView, contactName,
          contactPhone, errorIcon, errorText, loading, nameLabel, phoneLabel, saveButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
