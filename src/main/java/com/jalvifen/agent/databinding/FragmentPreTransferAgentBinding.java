/*
 * Binds the fragment_pre_transfer_agent layout: an agents RecyclerView, a transfer CobaltButton, a
 * full-screen loading or error view, a ProgressBar, a CobaltSwipeRefreshLayout and a LinearLayout
 * container, all under a ConstraintLayout root. Either inflate overload inflates the layout and
 * passes its root to bind, which looks the six views up in order and either builds the binding or
 * throws naming the first missing ID. A caller can also skip inflate and call bind on a root it
 * already has.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;
import com.jalvifen.agent.cobalt.CobaltSwipeRefreshLayout;

/**
 * Holds final references, so the views belong to the tree that was bound and are not re-resolved
 * later.
 */
public final class FragmentPreTransferAgentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView agentsList;

  @NonNull
  public final CobaltButton buttonAgentTransfer;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CobaltSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout transferAgentContainer;

  /**
   * Only bind calls this, and only once every argument has been found.
   */
  private FragmentPreTransferAgentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView agentsList, @NonNull CobaltButton buttonAgentTransfer,
      @NonNull CobaltFullscreenLoadingErrorView loadingOrError, @NonNull ProgressBar progressBar,
      @NonNull CobaltSwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout transferAgentContainer) {
    this.rootView = rootView;
    this.agentsList = agentsList;
    this.buttonAgentTransfer = buttonAgentTransfer;
    this.loadingOrError = loadingOrError;
    this.progressBar = progressBar;
    this.swipeRefresh = swipeRefresh;
    this.transferAgentContainer = transferAgentContainer;
  }

  /**
   * Returns the root as a ConstraintLayout; bind's cast guarantees that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreTransferAgentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreTransferAgentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false even when a parent is given, so the parent only contributes
    // layout params here.
    View root = inflater.inflate(R.layout.fragment_pre_transfer_agent, parent, false);
    // Attaching is done by hand; passing true with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreTransferAgentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order; the first null breaks out with id still holding that
    // view's ID, and the remaining lookups are skipped.
    missingId: {
      // IDs here are camelCase, matching the field names, such as agentsList and loadingOrError.
      id = R.id.agentsList;
      RecyclerView agentsList = rootView.findViewById(id);
      if (agentsList == null) {
        break missingId;
      }

      id = R.id.buttonAgentTransfer;
      CobaltButton buttonAgentTransfer = rootView.findViewById(id);
      if (buttonAgentTransfer == null) {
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

      id = R.id.swipeRefresh;
      CobaltSwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.transferAgentContainer;
      LinearLayout transferAgentContainer = rootView.findViewById(id);
      if (transferAgentContainer == null) {
        break missingId;
      }

      // Only reached when all six views resolved.
      return new FragmentPreTransferAgentBinding((ConstraintLayout) rootView, agentsList,
          buttonAgentTransfer, loadingOrError, progressBar, swipeRefresh, transferAgentContainer);
    }
    // getResourceName gives a string of the form package:id/entry, which goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
