/*
 * Binds an address-book screen rooted at a ConstraintLayout, exposing a FrameLayout container, a
 * TabLayout and a Toolbar. inflate creates the layout without attaching, adds it to parent when
 * asked, then calls bind. bind finds all three views or throws, naming the first one absent.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.jalvifen.agent.R;

public final class FragmentAddressBookTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The camel-case field for the resource ID address_book_container, which bind looks up first.
   */
  @NonNull
  public final FrameLayout addressBookContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentAddressBookTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addressBookContainer, @NonNull TabLayout tabLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addressBookContainer = addressBookContainer;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddressBookTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddressBookTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent supplies layout parameters but is not attached to. The addView
    // below does the attaching, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_address_book_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddressBookTabBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Each ID is stored in id before its lookup, so a break leaves id naming the view that
      // failed and bypasses the return.
      id = R.id.address_book_container;
      FrameLayout addressBookContainer = rootView.findViewById(id);
      if (addressBookContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three views exist. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentAddressBookTabBinding((ConstraintLayout) rootView, addressBookContainer,
          tabLayout, toolbar);
    }
    // If only the tab strip were missing, id would be R.id.tabLayout and the message would end in
    // id/tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
