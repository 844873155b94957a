/*
 * Binds the search row layout, holding its ConstraintLayout root and the CobaltIconTextButton
 * found under searchIconTextButton. An instance is created either by inflate followed by bind, or
 * by bind on an existing view, and bind throws if the button is absent.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltIconTextButton;

public final class ItemBaseListSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltIconTextButton searchIconTextButton;

  private ItemBaseListSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltIconTextButton searchIconTextButton) {
    this.rootView = rootView;
    this.searchIconTextButton = searchIconTextButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBaseListSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBaseListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater size the root for that container while attachment
    // stays under this method's control. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_base_list_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBaseListSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // With a single lookup, this block has only one exit to the throw, and id is then
    // R.id.searchIconTextButton.
    missingId: {
      id = R.id.searchIconTextButton;
      CobaltIconTextButton searchIconTextButton = rootView.findViewById(id);
      if (searchIconTextButton == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemBaseListSearchBinding((ConstraintLayout) rootView, searchIconTextButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
