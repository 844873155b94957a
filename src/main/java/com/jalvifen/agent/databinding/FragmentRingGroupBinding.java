/*
 * Binds the fragment_ring_group layout, holding a transfer CobaltButton, a full-screen loading or
 * error view, a ring-group RecyclerView and a LinearLayout container under a ConstraintLayout
 * root. Callers inflate through either inflate overload, which passes the inflated root to bind,
 * or call bind on an existing root. bind looks the four views up in order and returns the binding
 * only if all are present; otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;

/**
 * Implements ViewBinding so the root is reachable through getRoot like any other binding.
 */
public final class FragmentRingGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltButton buttonTransfer;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  @NonNull
  public final RecyclerView ringGroupList;

  @NonNull
  public final LinearLayout transferContainer;

  /**
   * Private, so a binding never exists with a missing view.
   */
  private FragmentRingGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltButton buttonTransfer, @NonNull CobaltFullscreenLoadingErrorView loadingOrError,
      @NonNull RecyclerView ringGroupList, @NonNull LinearLayout transferContainer) {
    this.rootView = rootView;
    this.buttonTransfer = buttonTransfer;
    this.loadingOrError = loadingOrError;
    this.ringGroupList = ringGroupList;
    this.transferContainer = transferContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRingGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching; the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRingGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, because attach is always false in this
    // call.
    View root = inflater.inflate(R.layout.fragment_ring_group, parent, false);
    // Attaching by hand requires parent to be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRingGroupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the ID of the view that
    // was missing.
    missingId: {
      // The order of these lookups decides which missing view is reported when several are absent:
      // buttonTransfer is checked first.
      id = R.id.buttonTransfer;
      CobaltButton buttonTransfer = rootView.findViewById(id);
      if (buttonTransfer == null) {
        break missingId;
      }

      id = R.id.loadingOrError;
      CobaltFullscreenLoadingErrorView loadingOrError = rootView.findViewById(id);
      if (loadingOrError == null) {
        break missingId;
      }

      id = R.id.ringGroupList;
      RecyclerView ringGroupList = rootView.findViewById(id);
      if (ringGroupList == null) {
        break missingId;
      }

      id = R.id.transferContainer;
      LinearLayout transferContainer = rootView.findViewById(id);
      if (transferContainer == null) {
        break missingId;
      }

      // Runs only after all four views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentRingGroupBinding((ConstraintLayout) rootView, buttonTransfer, loadingOrError,
          ringGroupList, transferContainer);
    }
    // Turns the failing ID into a resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
