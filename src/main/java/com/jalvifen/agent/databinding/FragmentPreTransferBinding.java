/*
 * Binds the fragment_pre_transfer layout, whose five views are a fade-in View, an AppCompat
 * Toolbar, a CobaltSearchBox, a material TabLayout and a ViewPager. inflate inflates the layout
 * and delegates to bind; bind resolves each view by ID in a fixed order and returns a binding
 * holding final references, or throws naming the first ID it could not find. The root must be a
 * ConstraintLayout for bind to succeed.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.search.CobaltSearchBox;

/**
 * Keeps typed references to the pre-transfer screen's views so callers need no further
 * findViewById calls or casts.
 */
public final class FragmentPreTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so any view class under the fadeIn ID satisfies this lookup.
   */
  @NonNull
  public final View fadeIn;

  /**
   * Typed as the androidx.appcompat Toolbar, so the layout must use that class, or a subclass of
   * it, under this ID.
   */
  @NonNull
  public final Toolbar preTransferToolbar;

  @NonNull
  public final CobaltSearchBox searchBox;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private constructor; bind is the only path that creates an instance.
   */
  private FragmentPreTransferBinding(@NonNull ConstraintLayout rootView, @NonNull View fadeIn,
      @NonNull Toolbar preTransferToolbar, @NonNull CobaltSearchBox searchBox,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.fadeIn = fadeIn;
    this.preTransferToolbar = preTransferToolbar;
    this.searchBox = searchBox;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // No-parent variant: the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the explicit addView below is the single place the root gets
    // attached.
    View root = inflater.inflate(R.layout.fragment_pre_transfer, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreTransferBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On each failed lookup, break leaves id set to that view's ID for the error message below.
    missingId: {
      id = R.id.fadeIn;
      View fadeIn = rootView.findViewById(id);
      if (fadeIn == null) {
        break missingId;
      }

      id = R.id.preTransferToolbar;
      Toolbar preTransferToolbar = rootView.findViewById(id);
      if (preTransferToolbar == null) {
        break missingId;
      }

      id = R.id.searchBox;
      CobaltSearchBox searchBox = rootView.findViewById(id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // All five lookups succeeded; casting the root requires it to be a ConstraintLayout.
      return new FragmentPreTransferBinding((ConstraintLayout) rootView, fadeIn,
          preTransferToolbar, searchBox, tabLayout, viewPager);
    }
    // Names the missing view through its resource name instead of a numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
