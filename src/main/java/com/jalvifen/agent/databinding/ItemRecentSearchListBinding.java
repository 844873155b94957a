/*
 * Binds the item_recent_search_list layout, whose root is a single TextView exposed as term. bind
 * casts the root and stores it under both rootView and term; the inflate overloads inflate the
 * layout and call bind.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemRecentSearchListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView term;

  private ItemRecentSearchListBinding(@NonNull TextView rootView, @NonNull TextView term) {
    this.rootView = rootView;
    this.term = term;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent alone decides whether the view is added to parent, and it requires parent to
    // be non-null; the inflater itself never attaches.
    View root = inflater.inflate(R.layout.item_recent_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentSearchListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The term text is the layout root, so bind does no findViewById; a non-TextView root throws
    // ClassCastException.
    TextView term = (TextView) rootView;

    return new ItemRecentSearchListBinding((TextView) rootView, term);
  }
}
