/*
 * Binds the base search list layout: two recycler lists, a full-screen loading or error view, a
 * search box, a nested chips binding and an optional toolbar. inflate hands the new root to bind,
 * which requires every view except the toolbar. bind throws on the first required view it cannot
 * find.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;
import com.jalvifen.agent.cobalt.search.CobaltSearchBox;

@SuppressWarnings("NullableProblems")
public final class FragmentBaseSearchListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView baseSearchList;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  @NonNull
  public final RecyclerView recentList;

  @NonNull
  public final CobaltSearchBox searchBox;

  /**
   * Wraps the chips view in its own binding, so its inner views are reached through this object.
   */
  @NonNull
  public final SearchChipsViewBinding searchChipsView;

  /**
   * Null when the inflated layout has no toolbar; bind stores whatever findViewById returns
   * without a check.
   */
  @Nullable
  public final Toolbar toolbar;

  private FragmentBaseSearchListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView baseSearchList, @NonNull CobaltFullscreenLoadingErrorView loadingOrError,
      @NonNull RecyclerView recentList, @NonNull CobaltSearchBox searchBox,
      @NonNull SearchChipsViewBinding searchChipsView, @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.baseSearchList = baseSearchList;
    this.loadingOrError = loadingOrError;
    this.recentList = recentList;
    this.searchBox = searchBox;
    this.searchChipsView = searchChipsView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseSearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root correct layout parameters without adding it.
    // addView below attaches it only when requested, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseSearchListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one jumps to the error below.
    int id;
    // Breaking out of this block skips construction and leaves id at the first missing required
    // view.
    missingId: {
      id = R.id.baseSearchList;
      RecyclerView baseSearchList = rootView.findViewById(id);
      if (baseSearchList == null) {
        break missingId;
      }

      id = R.id.loadingOrError;
      CobaltFullscreenLoadingErrorView loadingOrError = rootView.findViewById(id);
      if (loadingOrError == null) {
        break missingId;
      }

      id = R.id.recentList;
      RecyclerView recentList = rootView.findViewById(id);
      if (recentList == null) {
        break missingId;
      }

      id = R.id.searchBox;
      CobaltSearchBox searchBox = rootView.findViewById(id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.searchChipsView;
      View searchChipsView = rootView.findViewById(id);
      if (searchChipsView == null) {
        break missingId;
      }
      // Reached only when the chips root exists, so the nested bind gets a non-null view.
      SearchChipsViewBinding binding_searchChipsView = SearchChipsViewBinding.bind(searchChipsView);

      // The toolbar is the last lookup and has no null check, so a missing toolbar never reaches
      // the error path.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);

      return new FragmentBaseSearchListBinding((ConstraintLayout) rootView, baseSearchList,
          loadingOrError, recentList, searchBox, binding_searchChipsView, toolbar);
    }
    // For example, a missing recentList leaves id at R.id.recentList, and the message ends with
    // that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
