/*
 * Wraps the inflated fragment_call_history_remote_tabs layout and holds typed references to its
 * tab layout, view pager, toolbar, filter chip, dial button and nested no-permission view. Either
 * inflate path builds the view tree and hands it to bind. bind looks up each child by id in a
 * fixed order and constructs the holder only when all of them are found. A missing child stops the
 * lookup and throws with that id's resource name, so callers get either a complete binding or an
 * exception, never a partly filled one.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.activity.CobaltActivityFilterChip;
import com.jalvifen.agent.ui.ToolbarLiftOnScroll;

public final class FragmentCallHistoryRemoteTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding built from the included view rather than the raw view, so its
   * children are reached through that binding's own fields.
   */
  @NonNull
  public final LayoutCallHistoryRemoteNoPermissionBinding callHistoryRemoteNoPermissionView;

  @NonNull
  public final FloatingActionButton dialButton;

  @NonNull
  public final CobaltActivityFilterChip filterChip;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ToolbarLiftOnScroll toolbar;

  @NonNull
  public final ViewPager viewPager;

  private FragmentCallHistoryRemoteTabsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutCallHistoryRemoteNoPermissionBinding callHistoryRemoteNoPermissionView,
      @NonNull FloatingActionButton dialButton, @NonNull CobaltActivityFilterChip filterChip,
      @NonNull TabLayout tabLayout, @NonNull ToolbarLiftOnScroll toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.callHistoryRemoteNoPermissionView = callHistoryRemoteNoPermissionView;
    this.dialButton = dialButton;
    this.filterChip = filterChip;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallHistoryRemoteTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallHistoryRemoteTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the root takes layout params from it
    // without being added. Attaching is done separately below, which means attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_call_history_remote_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallHistoryRemoteTabsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      View callHistoryRemoteNoPermissionView = rootView.findViewById(id = R.id.callHistoryRemoteNoPermissionView);
      if (callHistoryRemoteNoPermissionView == null) {
        break missingId;
      }
      // The found view is handed to LayoutCallHistoryRemoteNoPermissionBinding.bind, and any
      // exception that call raises propagates out of this bind uncaught.
      LayoutCallHistoryRemoteNoPermissionBinding binding_callHistoryRemoteNoPermissionView = LayoutCallHistoryRemoteNoPermissionBinding.bind(callHistoryRemoteNoPermissionView);

      id = R.id.dialButton;
      FloatingActionButton dialButton = rootView.findViewById(id = R.id.dialButton);
      if (dialButton == null) {
        break missingId;
      }

      id = R.id.filter_chip;
      CobaltActivityFilterChip filterChip = rootView.findViewById(id = R.id.filter_chip);
      if (filterChip == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id = R.id.tabLayout);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarLiftOnScroll toolbar = rootView.findViewById(id = R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = rootView.findViewById(id = R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all six lookups have succeeded. The cast means the layout's root must be
      // a ConstraintLayout, or a ClassCastException is thrown here.
      return new FragmentCallHistoryRemoteTabsBinding((ConstraintLayout) rootView,
          binding_callHistoryRemoteNoPermissionView, dialButton, filterChip, tabLayout, toolbar,
          viewPager);
    }
    // id holds the last value assigned before the break, so the message names the first child that
    // was not found. For example, if dialButton exists but filter_chip does not, filter_chip is
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
