/*
 * Wraps the inflated fragment_contact_list layout with typed references to a recycler list, a
 * loading indicator and a swipe-refresh container. inflate builds the tree and delegates to bind.
 * bind requires all three children by id and either returns the full holder or throws, naming the
 * missing one.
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
import com.jalvifen.agent.cobalt.CobaltProgressView;
import com.jalvifen.agent.cobalt.CobaltSwipeRefreshLayout;

public final class FragmentContactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final CobaltProgressView contactListLoading;

  @NonNull
  public final CobaltSwipeRefreshLayout swipeRefresh;

  private FragmentContactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactList, @NonNull CobaltProgressView contactListLoading,
      @NonNull CobaltSwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.contactList = contactList;
    this.contactListLoading = contactListLoading;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches parent.addView and throws a
    // NullPointerException. With false, the parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactListBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.contactList;
      RecyclerView contactList = rootView.findViewById(id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.contactListLoading;
      CobaltProgressView contactListLoading = rootView.findViewById(id);
      if (contactListLoading == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // findViewById searches the whole subtree of rootView, so each lookup succeeds at any
      // nesting depth, for example with contactList placed inside swipeRefresh.
      CobaltSwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only after all three checks pass. The root must be a ConstraintLayout for the cast
      // to succeed.
      return new FragmentContactListBinding((ConstraintLayout) rootView, contactList,
          contactListLoading, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
