/*
 * Gives typed access to the views of the fragment_contact_pre_call_outbound_id_select layout,
 * whose root must be a ConstraintLayout. Both inflate overloads build the view tree and hand it to
 * bind. bind looks up four required child views by ID and stops with a NullPointerException at the
 * first one that is absent. Instances come only from bind, so each public field is set once and is
 * never null.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;
import com.jalvifen.agent.cobalt.search.CobaltSearchBox;
import com.jalvifen.agent.ui.ToolbarLiftOnScroll;

public final class FragmentContactPreCallOutboundIdSelectBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contactPreCallOutboundList;

  @NonNull
  public final ToolbarLiftOnScroll contactPreOutboundSelToolbar;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  @NonNull
  public final CobaltSearchBox searchBox;

  private FragmentContactPreCallOutboundIdSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactPreCallOutboundList,
      @NonNull ToolbarLiftOnScroll contactPreOutboundSelToolbar,
      @NonNull CobaltFullscreenLoadingErrorView loadingOrError, @NonNull CobaltSearchBox searchBox) {
    this.rootView = rootView;
    this.contactPreCallOutboundList = contactPreCallOutboundList;
    this.contactPreOutboundSelToolbar = contactPreOutboundSelToolbar;
    this.loadingOrError = loadingOrError;
    this.searchBox = searchBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactPreCallOutboundIdSelectBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the root's layout_* attributes get no
    // LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactPreCallOutboundIdSelectBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand below keeps the return value equal to the inflated root;
    // with true the inflater would return parent instead. A non-null parent still supplies the
    // root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_contact_pre_call_outbound_id_select, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactPreCallOutboundIdSelectBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // id is reassigned before every lookup, so after a break it holds the ID that was not found.
    // Lookups run in this order, so if the list and the search box are both absent, the list is
    // the one reported.
    missingId: {
      id = R.id.contactPreCallOutboundList;
      RecyclerView contactPreCallOutboundList = rootView.findViewById(id);
      if (contactPreCallOutboundList == null) {
        break missingId;
      }

      id = R.id.contactPreOutboundSelToolbar;
      ToolbarLiftOnScroll contactPreOutboundSelToolbar = rootView.findViewById(id);
      if (contactPreOutboundSelToolbar == null) {
        break missingId;
      }

      id = R.id.loadingOrError;
      CobaltFullscreenLoadingErrorView loadingOrError = rootView.findViewById(id);
      if (loadingOrError == null) {
        break missingId;
      }

      id = R.id.searchBox;
      CobaltSearchBox searchBox = rootView.findViewById(id);
      if (searchBox == null) {
        break missingId;
      }

      // Throws ClassCastException if the given view is not a ConstraintLayout, for example when
      // bind is called on a child view instead of the layout root.
      return new FragmentContactPreCallOutboundIdSelectBinding((ConstraintLayout) rootView,
          contactPreCallOutboundList, contactPreOutboundSelToolbar, loadingOrError, searchBox);
    }
    // getResourceName gives the full name in the form package:id/entry, so an absent search box
    // yields a message ending in id/searchBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
