/*
 * Wraps the inflated fragment_contact_list_master_detail layout. It exposes a list container that
 * must exist, plus a detail container and a divider that may be absent. inflate builds the tree
 * and calls bind, which stores null for the optional views and throws only when listContainer is
 * missing.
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

public final class FragmentContactListMasterDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the inflated layout has no such view, so callers must check before use; the same
   * holds for lineDivider.
   */
  @Nullable
  public final FrameLayout detailContainer;

  @Nullable
  public final View lineDivider;

  @NonNull
  public final FrameLayout listContainer;

  private FragmentContactListMasterDetailBinding(@NonNull View rootView,
      @Nullable FrameLayout detailContainer, @Nullable View lineDivider,
      @NonNull FrameLayout listContainer) {
    // The root is stored as a plain View and bind applies no cast, so a root of any view type is
    // accepted.
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.lineDivider = lineDivider;
    this.listContainer = listContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactListMasterDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactListMasterDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_contact_list_master_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactListMasterDetailBinding bind(@NonNull View rootView) {
    // Only listContainer is required; the other views may be absent in some layouts.
    int id;
    missingId: {
      FrameLayout detailContainer = rootView.findViewById(id = R.id.detailContainer);
      View lineDivider = rootView.findViewById(id = R.id.lineDivider);
      // id is overwritten by each lookup, so when the break is taken it holds listContainer's id.
      // The two earlier assignments never reach the error message.
      FrameLayout listContainer = rootView.findViewById(id = R.id.listContainer);
      if (listContainer == null) {
        break missingId;
      }

      return new FragmentContactListMasterDetailBinding(rootView, detailContainer, lineDivider,
          listContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
