/*
 * Binds the views of the fragment_sms_contact_selection layout (a list, a loading view, a search
 * box, a swipe-refresh container and a toolbar) into typed fields. Both inflate overloads create
 * the layout and pass its root to bind. bind checks the five ids in a fixed order and returns a
 * binding only when all are found. Otherwise it reports the first absent id through a
 * NullPointerException.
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
import com.jalvifen.agent.cobalt.CobaltProgressView;
import com.jalvifen.agent.cobalt.CobaltSwipeRefreshLayout;
import com.jalvifen.agent.cobalt.search.CobaltSearchBox;

public final class FragmentSmsContactSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final CobaltProgressView contactListLoading;

  @NonNull
  public final CobaltSearchBox searchBox;

  @NonNull
  public final CobaltSwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSmsContactSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactList, @NonNull CobaltProgressView contactListLoading,
      @NonNull CobaltSearchBox searchBox, @NonNull CobaltSwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contactList = contactList;
    this.contactListLoading = contactListLoading;
    this.searchBox = searchBox;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsContactSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the returned root is detached and the
    // caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsContactSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout parameters. Attachment is left to the explicit
    // addView so the root is attached at most once.
    View root = inflater.inflate(R.layout.fragment_sms_contact_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsContactSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id naming the
    // view that was not found.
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

      id = R.id.searchBox;
      // findViewById is generic, so the cast happens at this assignment. If the view with this id
      // has another class, this throws ClassCastException rather than the missing-view exception.
      CobaltSearchBox searchBox = rootView.findViewById(id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      CobaltSwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; otherwise it throws
      // ClassCastException.
      return new FragmentSmsContactSelectionBinding((ConstraintLayout) rootView, contactList,
          contactListLoading, searchBox, swipeRefresh, toolbar);
    }
    // The message carries the resource name, not the raw integer, so a log shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
