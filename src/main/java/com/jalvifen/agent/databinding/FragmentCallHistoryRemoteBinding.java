/*
 * Binds the remote call-history layout: a call list inside a swipe-to-refresh container, plus
 * included empty-list and error layouts. bind looks up four views in order and wraps each included
 * layout in its own nested binding. It throws naming the first view that is absent. Both inflate
 * overloads end in bind.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

@SuppressWarnings("NullableProblems")
public final class FragmentCallHistoryRemoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView callList;

  /**
   * Nested binding for the included empty-list layout; callers reach its inner views through this
   * object rather than the raw view.
   */
  @NonNull
  public final MergeEmptyListBinding mergeEmptyList;

  @NonNull
  public final MergeErrorBinding mergeError;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentCallHistoryRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView callList, @NonNull MergeEmptyListBinding mergeEmptyList,
      @NonNull MergeErrorBinding mergeError, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.callList = callList;
    this.mergeEmptyList = mergeEmptyList;
    this.mergeError = mergeError;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallHistoryRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallHistoryRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout parameters here. Attaching is done explicitly below and needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.fragment_call_history_remote, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallHistoryRemoteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one jumps to the error below.
    int id;
    // Any failed lookup breaks out here, bypassing the constructor and leaving id set to the
    // missing view's ID.
    missingId: {
      id = R.id.callList;
      RecyclerView callList = rootView.findViewById(id);
      if (callList == null) {
        break missingId;
      }

      id = R.id.mergeEmptyList;
      View mergeEmptyList = rootView.findViewById(id);
      if (mergeEmptyList == null) {
        break missingId;
      }
      // Bound only after the null check, so each nested binding is built from an existing included
      // root.
      MergeEmptyListBinding binding_mergeEmptyList = MergeEmptyListBinding.bind(mergeEmptyList);

      id = R.id.mergeError;
      View mergeError = rootView.findViewById(id);
      if (mergeError == null) {
        break missingId;
      }
      MergeErrorBinding binding_mergeError = MergeErrorBinding.bind(mergeError);

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Casting the root assumes a ConstraintLayout root; other root types throw
      // ClassCastException.
      return new FragmentCallHistoryRemoteBinding((ConstraintLayout) rootView, callList,
          binding_mergeEmptyList, binding_mergeError, swipeRefresh);
    }
    // For example, if mergeError is absent, id holds R.id.mergeError and the thrown message ends
    // with its resource name, even though callList and mergeEmptyList were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
