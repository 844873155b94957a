/*
 * Binds the item_disposition_item layout, whose root is a single RadioButton. Both the inflate
 * path and a direct bind call end in casting that root and storing it twice, as rootView and
 * disposition.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemDispositionItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  @NonNull
  public final RadioButton disposition;

  private ItemDispositionItemBinding(@NonNull RadioButton rootView,
      @NonNull RadioButton disposition) {
    this.rootView = rootView;
    this.disposition = disposition;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDispositionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDispositionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent, not the inflater, controls attachment; parent only provides layout
    // parameters and must be non-null when attaching.
    View root = inflater.inflate(R.layout.item_disposition_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDispositionItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root is the radio button itself, so no child lookup happens; any other root type
    // throws ClassCastException.
    RadioButton disposition = (RadioButton) rootView;

    return new ItemDispositionItemBinding((RadioButton) rootView, disposition);
  }
}
