/*
 * Binds the views of the fragment_sms_outbound_caller_id_selection layout: a combined
 * loading/error view, a search box, the caller-id list and a toolbar. Both inflate overloads
 * create the layout and call bind. bind looks up the four ids in order and either returns a fully
 * populated binding or throws a NullPointerException naming the first missing id. getRoot returns
 * the root ConstraintLayout.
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

public final class FragmentSmsOutboundCallerIdSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  @NonNull
  public final CobaltSearchBox searchBox;

  @NonNull
  public final RecyclerView smsCallerIdList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only route to an instance is bind, which guarantees every argument is
   * non-null.
   */
  private FragmentSmsOutboundCallerIdSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltFullscreenLoadingErrorView loadingOrError,
      @NonNull CobaltSearchBox searchBox, @NonNull RecyclerView smsCallerIdList,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingOrError = loadingOrError;
    this.searchBox = searchBox;
    this.smsCallerIdList = smsCallerIdList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsOutboundCallerIdSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller owns where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsOutboundCallerIdSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the root. The explicit addView below does that
    // only when requested, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sms_outbound_caller_id_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsOutboundCallerIdSelectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // loadingOrError is checked first, so a layout missing it reports that id even if later
      // views are also absent.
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

      id = R.id.smsCallerIdList;
      // A view with this id of a class other than RecyclerView throws ClassCastException at this
      // assignment.
      RecyclerView smsCallerIdList = rootView.findViewById(id);
      if (smsCallerIdList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentSmsOutboundCallerIdSelectionBinding((ConstraintLayout) rootView,
          loadingOrError, searchBox, smsCallerIdList, toolbar);
    }
    // getResourceName gives the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
