/*
 * Typed view holder for fragment_conversations_assigned: eight required views plus the
 * ConstraintLayout root. Control runs from inflate to bind to the private constructor. bind is
 * public as well, for trees inflated some other way. A missing ID ends bind with a
 * NullPointerException that carries the resource name, so callers never receive a partly filled
 * binding.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;
import com.jalvifen.agent.cobalt.CobaltSwipeRefreshLayout;

public final class FragmentConversationsAssignedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView conversationsList;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  /**
   * Two separate TextViews, smsCountConversations and smsCountConversationsLoading, are looked up
   * under distinct IDs, and each must exist for bind to succeed.
   */
  @NonNull
  public final TextView smsCountConversations;

  @NonNull
  public final TextView smsCountConversationsLoading;

  @NonNull
  public final ConstraintLayout smsCountLayout;

  @NonNull
  public final ImageView smsIcon;

  @NonNull
  public final TextView smsTitle;

  @NonNull
  public final CobaltSwipeRefreshLayout swipeRefresh;

  /**
   * Private, so fields are assigned exactly once, here, from values bind has already checked.
   */
  private FragmentConversationsAssignedBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView conversationsList,
      @NonNull CobaltFullscreenLoadingErrorView loadingOrError,
      @NonNull TextView smsCountConversations, @NonNull TextView smsCountConversationsLoading,
      @NonNull ConstraintLayout smsCountLayout, @NonNull ImageView smsIcon,
      @NonNull TextView smsTitle, @NonNull CobaltSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.conversationsList = conversationsList;
    this.loadingOrError = loadingOrError;
    this.smsCountConversations = smsCountConversations;
    this.smsCountConversationsLoading = smsCountConversationsLoading;
    this.smsCountLayout = smsCountLayout;
    this.smsIcon = smsIcon;
    this.smsTitle = smsTitle;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationsAssignedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller attaches the returned root and the layout_* attributes on
    // the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationsAssignedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root; attaching below is done separately so the same bind
    // path serves both cases.
    View root = inflater.inflate(R.layout.fragment_conversations_assigned, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationsAssignedBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // Order matters only for error reporting: id holds the last ID tried, so the first absent view
    // in this sequence is the one named.
    missingId: {
      id = R.id.conversationsList;
      RecyclerView conversationsList = rootView.findViewById(id);
      if (conversationsList == null) {
        break missingId;
      }

      // R.id.loadingOrError is a single int shared by every layout that uses this ID name; because
      // the lookup is scoped to rootView's subtree, those layouts do not clash.
      id = R.id.loadingOrError;
      CobaltFullscreenLoadingErrorView loadingOrError = rootView.findViewById(id);
      if (loadingOrError == null) {
        break missingId;
      }

      id = R.id.smsCountConversations;
      TextView smsCountConversations = rootView.findViewById(id);
      if (smsCountConversations == null) {
        break missingId;
      }

      id = R.id.smsCountConversationsLoading;
      TextView smsCountConversationsLoading = rootView.findViewById(id);
      if (smsCountConversationsLoading == null) {
        break missingId;
      }

      id = R.id.smsCountLayout;
      ConstraintLayout smsCountLayout = rootView.findViewById(id);
      if (smsCountLayout == null) {
        break missingId;
      }

      id = R.id.smsIcon;
      ImageView smsIcon = rootView.findViewById(id);
      if (smsIcon == null) {
        break missingId;
      }

      id = R.id.smsTitle;
      TextView smsTitle = rootView.findViewById(id);
      if (smsTitle == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      CobaltSwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new FragmentConversationsAssignedBinding((ConstraintLayout) rootView,
          conversationsList, loadingOrError, smsCountConversations, smsCountConversationsLoading,
          smsCountLayout, smsIcon, smsTitle, swipeRefresh);
    }
    // The message names the ID as package:id/entry; for an absent swipe refresh layout, it ends in
    // id/swipeRefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
