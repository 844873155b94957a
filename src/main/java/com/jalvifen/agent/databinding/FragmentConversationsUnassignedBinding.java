/*
 * Wraps the view tree of the fragment_conversations_unassigned layout in one object whose public
 * final fields point at ten child views, so callers reach them without repeated lookups. Both
 * inflate overloads end in bind. bind finds every child by ID under the given root and fails with
 * a NullPointerException naming the first ID it cannot find; otherwise it builds the binding
 * through the private constructor. The root must be a ConstraintLayout, because bind casts it to
 * one and getRoot returns it.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;
import com.jalvifen.agent.cobalt.CobaltSwipeRefreshLayout;

public final class FragmentConversationsUnassignedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout assignLoadingContainer;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  @NonNull
  public final ProgressBar progressBar;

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

  @NonNull
  public final RecyclerView unassignedConversationsList;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private FragmentConversationsUnassignedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout assignLoadingContainer,
      @NonNull CobaltFullscreenLoadingErrorView loadingOrError, @NonNull ProgressBar progressBar,
      @NonNull TextView smsCountConversations, @NonNull TextView smsCountConversationsLoading,
      @NonNull ConstraintLayout smsCountLayout, @NonNull ImageView smsIcon,
      @NonNull TextView smsTitle, @NonNull CobaltSwipeRefreshLayout swipeRefresh,
      @NonNull RecyclerView unassignedConversationsList) {
    this.rootView = rootView;
    this.assignLoadingContainer = assignLoadingContainer;
    this.loadingOrError = loadingOrError;
    this.progressBar = progressBar;
    this.smsCountConversations = smsCountConversations;
    this.smsCountConversationsLoading = smsCountConversationsLoading;
    this.smsCountLayout = smsCountLayout;
    this.smsIcon = smsIcon;
    this.smsTitle = smsTitle;
    this.swipeRefresh = swipeRefresh;
    this.unassignedConversationsList = unassignedConversationsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationsUnassignedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationsUnassignedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own top view rather than the
    // parent, which is what bind expects; the parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_conversations_unassigned, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationsUnassignedBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still holds the ID that failed; e.g.
    // if smsIcon is missing, id is left at R.id.smsIcon and the message names that entry.
    int id;
    missingId: {
      id = R.id.assignLoadingContainer;
      // findViewById searches rootView and its whole subtree and casts to the variable's type, so
      // a view of another class under this ID throws a ClassCastException instead of the
      // missing-ID error.
      ConstraintLayout assignLoadingContainer = rootView.findViewById(id);
      if (assignLoadingContainer == null) {
        break missingId;
      }

      id = R.id.loadingOrError;
      CobaltFullscreenLoadingErrorView loadingOrError = rootView.findViewById(id);
      if (loadingOrError == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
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

      id = R.id.unassignedConversationsList;
      RecyclerView unassignedConversationsList = rootView.findViewById(id);
      if (unassignedConversationsList == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws a ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      return new FragmentConversationsUnassignedBinding((ConstraintLayout) rootView,
          assignLoadingContainer, loadingOrError, progressBar, smsCountConversations,
          smsCountConversationsLoading, smsCountLayout, smsIcon, smsTitle, swipeRefresh,
          unassignedConversationsList);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
