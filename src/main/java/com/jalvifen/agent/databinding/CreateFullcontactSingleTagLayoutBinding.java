/*
 * Wraps a layout whose root is a single Chip, so no child views are looked up. Both inflate
 * overloads end in bind, which rejects null and casts the view, leaving the binding with one
 * reference.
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

public final class CreateFullcontactSingleTagLayoutBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private CreateFullcontactSingleTagLayoutBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateFullcontactSingleTagLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateFullcontactSingleTagLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, while parent still supplies the chip's layout
    // parameters. addView attaches it afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.create_fullcontact_single_tag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateFullcontactSingleTagLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Chip fails this cast with a ClassCastException.
    return new CreateFullcontactSingleTagLayoutBinding((Chip) rootView);
  }
}
