/*
 * Binds the item_disposition_section layout, whose only view is its TextView root. bind casts the
 * root and exposes it both through getRoot and as dispositionSection. The inflate overloads
 * inflate the layout first, then call bind.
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

public final class ItemDispositionSectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView dispositionSection;

  private ItemDispositionSectionBinding(@NonNull TextView rootView,
      @NonNull TextView dispositionSection) {
    this.rootView = rootView;
    this.dispositionSection = dispositionSection;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDispositionSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDispositionSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the parent only yields layout parameters; the addView below is the one
    // place the view is attached.
    View root = inflater.inflate(R.layout.item_disposition_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDispositionSectionBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind needs no id lookup because the section text is the root; a non-TextView root fails this
    // cast with ClassCastException.
    TextView dispositionSection = (TextView) rootView;

    return new ItemDispositionSectionBinding((TextView) rootView, dispositionSection);
  }
}
