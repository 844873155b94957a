/*
 * Binds a red-styled discard dialog rooted at a LinearLayout that holds a cancel button and a
 * discard button. inflate builds the layout, attaches it if asked and passes it to bind. bind
 * resolves both buttons or throws, naming the missing one.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class DialogDiscardChangesRedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelRed;

  @NonNull
  public final Button discardRed;

  private DialogDiscardChangesRedBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelRed, @NonNull Button discardRed) {
    this.rootView = rootView;
    this.cancelRed = cancelRed;
    this.discardRed = discardRed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDiscardChangesRedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDiscardChangesRedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so parent only supplies layout parameters. attachToParent true
    // relies on a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_discard_changes_red, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDiscardChangesRedBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // cancelRed is checked before discardRed, so when both are missing the message names
      // cancelRed.
      id = R.id.cancelRed;
      Button cancelRed = rootView.findViewById(id);
      if (cancelRed == null) {
        break missingId;
      }

      id = R.id.discardRed;
      Button discardRed = rootView.findViewById(id);
      if (discardRed == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout or this cast throws.
      return new DialogDiscardChangesRedBinding((LinearLayout) rootView, cancelRed, discardRed);
    }
    // id still holds the ID of the lookup that broke out, which getResourceName turns into a
    // readable name such as one ending in id/discardRed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
