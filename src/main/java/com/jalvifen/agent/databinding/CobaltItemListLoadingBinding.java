/*
 * Wraps the list-loading layout, whose root must be a FrameLayout and which exposes no child
 * views. inflate builds a new root, attaches it to the parent only when the flag is set, and
 * passes it to bind, which just checks for null and casts.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

@SuppressWarnings("all")
public final class CobaltItemListLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private CobaltItemListLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltItemListLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltItemListLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so layout params come from parent while attachment follows the flag; a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.cobalt_item_list_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltItemListLoadingBinding bind(@NonNull View rootView) {
    // No child lookups are done, so the only failures are a null root here or a ClassCastException
    // from the cast below when the root is not a FrameLayout.
    Objects.requireNonNull(rootView, "rootView");
    return new CobaltItemListLoadingBinding((FrameLayout) rootView);
  }
}
