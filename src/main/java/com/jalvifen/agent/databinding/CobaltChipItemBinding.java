/*
 * Binds the cobalt_chip_item layout, whose root is a Material Chip and which has no child views to
 * look up. inflate builds it, optionally adds it to parent, and bind checks for null before
 * casting the root.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.jalvifen.agent.R;

public final class CobaltChipItemBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private CobaltChipItemBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltChipItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltChipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cobalt_chip_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltChipItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what rejects a null root; a root that
    // is not a Chip still fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CobaltChipItemBinding((Chip) rootView);
  }
}
