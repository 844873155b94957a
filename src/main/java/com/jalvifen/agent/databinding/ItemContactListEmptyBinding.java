/*
 * Binds the item_contact_list_empty layout, whose root is itself the one bound view, a
 * CobaltFullscreenLoadingErrorView. Both inflate overloads inflate the layout and end in bind.
 * Callers can also call bind on a view they already hold. bind casts that root and stores the same
 * object in both fields.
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

public final class ItemContactListEmptyBinding implements ViewBinding {
  @NonNull
  private final CobaltFullscreenLoadingErrorView rootView;

  @NonNull
  public final CobaltFullscreenLoadingErrorView itemContactListEmpty;

  private ItemContactListEmptyBinding(@NonNull CobaltFullscreenLoadingErrorView rootView,
      @NonNull CobaltFullscreenLoadingErrorView itemContactListEmpty) {
    this.rootView = rootView;
    this.itemContactListEmpty = itemContactListEmpty;
  }

  @Override
  @NonNull
  public CobaltFullscreenLoadingErrorView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactListEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactListEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout parameters.
    // attachToParent then decides whether addView runs, and a null parent with attachToParent true
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_contact_list_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactListEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup by id is needed because the root is the bound view; a root of another type fails
    // this cast with ClassCastException.
    CobaltFullscreenLoadingErrorView itemContactListEmpty = (CobaltFullscreenLoadingErrorView) rootView;

    return new ItemContactListEmptyBinding((CobaltFullscreenLoadingErrorView) rootView,
        itemContactListEmpty);
  }
}
