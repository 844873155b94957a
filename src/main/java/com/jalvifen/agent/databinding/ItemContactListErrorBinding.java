/*
 * Binds the item_contact_list_error layout, whose root is the single
 * CobaltFullscreenLoadingErrorView it exposes. The one-argument inflate delegates with no parent.
 * Both paths reach bind, which casts the root and keeps it as both rootView and
 * itemContactListError, so getRoot and that field return the same view.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;

public final class ItemContactListErrorBinding implements ViewBinding {
  @NonNull
  private final CobaltFullscreenLoadingErrorView rootView;

  @NonNull
  public final CobaltFullscreenLoadingErrorView itemContactListError;

  private ItemContactListErrorBinding(@NonNull CobaltFullscreenLoadingErrorView rootView,
      @NonNull CobaltFullscreenLoadingErrorView itemContactListError) {
    this.rootView = rootView;
    this.itemContactListError = itemContactListError;
  }

  @Override
  @NonNull
  public CobaltFullscreenLoadingErrorView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactListErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactListErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; parent only shapes the layout parameters. The view joins
    // parent through addView only when attachToParent is true, which also requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_contact_list_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactListErrorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the bound view itself, so this cast replaces any findViewById call; an
    // unexpected root type throws ClassCastException here.
    CobaltFullscreenLoadingErrorView itemContactListError = (CobaltFullscreenLoadingErrorView) rootView;

    return new ItemContactListErrorBinding((CobaltFullscreenLoadingErrorView) rootView,
        itemContactListError);
  }
}
