/*
 * Binds a layout whose root is itself the LinearLayout used as the contact details section, so no
 * child lookup takes place. getRoot and contactDetailsSection return the same view object.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

public final class ItemCallDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contactDetailsSection;

  private ItemCallDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contactDetailsSection) {
    this.rootView = rootView;
    this.contactDetailsSection = contactDetailsSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by the explicit addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_call_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallDetailsBinding bind(@NonNull View rootView) {
    // Fails on a null view with a NullPointerException whose message is rootView. No findViewById
    // call follows, so this is the only presence check.
    Objects.requireNonNull(rootView, "rootView");

    // The root is reused as the section rather than searched for; a root that is not a
    // LinearLayout throws ClassCastException here.
    LinearLayout contactDetailsSection = (LinearLayout) rootView;

    return new ItemCallDetailsBinding((LinearLayout) rootView, contactDetailsSection);
  }
}
