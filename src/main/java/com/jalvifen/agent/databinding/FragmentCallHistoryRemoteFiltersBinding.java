/*
 * Binds the remote call-history filter panel: a close icon, a title, and two filter sections, each
 * made of a title, description, switch and a ConstraintLayout Group. bind resolves all views in
 * declaration order and throws on the first missing one. The one exception is the pill view, which
 * may be absent and is then stored as null. Both inflate overloads inflate the layout and pass the
 * root to bind, and the resulting object is immutable.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

@SuppressWarnings("NullableProblems")
public final class FragmentCallHistoryRemoteFiltersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView filtersTitle;

  @NonNull
  public final TextView myActivityFilterDescription;

  /**
   * A ConstraintLayout Group holds the IDs of other views rather than laying out children.
   * Changing its visibility applies to the views it references.
   */
  @NonNull
  public final Group myActivityFilterGroup;

  @NonNull
  public final TextView myActivityFilterTitle;

  /**
   * Switch for the my-activity filter; this binding only exposes it and attaches no listener.
   */
  @NonNull
  public final SwitchCompat myActivityFilterToggle;

  /**
   * Nullable because bind stores the lookup result without a check, so callers must guard against
   * a layout without it.
   */
  @Nullable
  public final View pill;

  @NonNull
  public final TextView ringGroupsFilterDescription;

  @NonNull
  public final Group ringGroupsFilterGroup;

  @NonNull
  public final TextView ringGroupsFilterTitle;

  @NonNull
  public final SwitchCompat ringGroupsFilterToggle;

  /**
   * Private so each instance comes from bind with every non-null field already verified.
   */
  private FragmentCallHistoryRemoteFiltersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView close, @NonNull TextView filtersTitle,
      @NonNull TextView myActivityFilterDescription, @NonNull Group myActivityFilterGroup,
      @NonNull TextView myActivityFilterTitle, @NonNull SwitchCompat myActivityFilterToggle,
      @Nullable View pill, @NonNull TextView ringGroupsFilterDescription,
      @NonNull Group ringGroupsFilterGroup, @NonNull TextView ringGroupsFilterTitle,
      @NonNull SwitchCompat ringGroupsFilterToggle) {
    this.rootView = rootView;
    this.close = close;
    this.filtersTitle = filtersTitle;
    this.myActivityFilterDescription = myActivityFilterDescription;
    this.myActivityFilterGroup = myActivityFilterGroup;
    this.myActivityFilterTitle = myActivityFilterTitle;
    this.myActivityFilterToggle = myActivityFilterToggle;
    this.pill = pill;
    this.ringGroupsFilterDescription = ringGroupsFilterDescription;
    this.ringGroupsFilterGroup = ringGroupsFilterGroup;
    this.ringGroupsFilterTitle = ringGroupsFilterTitle;
    this.ringGroupsFilterToggle = ringGroupsFilterToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallHistoryRemoteFiltersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallHistoryRemoteFiltersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout parameters only. The explicit addView below attaches the root and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_call_history_remote_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallHistoryRemoteFiltersBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one jumps to the error below.
    int id;
    // The label gives all ten required checks one exit, and id records which lookup failed when
    // control leaves the block.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.filtersTitle;
      TextView filtersTitle = rootView.findViewById(id);
      if (filtersTitle == null) {
        break missingId;
      }

      id = R.id.myActivityFilterDescription;
      TextView myActivityFilterDescription = rootView.findViewById(id);
      if (myActivityFilterDescription == null) {
        break missingId;
      }

      id = R.id.myActivityFilterGroup;
      Group myActivityFilterGroup = rootView.findViewById(id);
      if (myActivityFilterGroup == null) {
        break missingId;
      }

      id = R.id.myActivityFilterTitle;
      TextView myActivityFilterTitle = rootView.findViewById(id);
      if (myActivityFilterTitle == null) {
        break missingId;
      }

      id = R.id.myActivityFilterToggle;
      SwitchCompat myActivityFilterToggle = rootView.findViewById(id);
      if (myActivityFilterToggle == null) {
        break missingId;
      }

      // Sets id but has no check, so a missing pill never reaches the error path; the next
      // assignment overwrites id before any break.
      id = R.id.pill;
      View pill = rootView.findViewById(id);

      id = R.id.ringGroupsFilterDescription;
      TextView ringGroupsFilterDescription = rootView.findViewById(id);
      if (ringGroupsFilterDescription == null) {
        break missingId;
      }

      id = R.id.ringGroupsFilterGroup;
      Group ringGroupsFilterGroup = rootView.findViewById(id);
      if (ringGroupsFilterGroup == null) {
        break missingId;
      }

      id = R.id.ringGroupsFilterTitle;
      TextView ringGroupsFilterTitle = rootView.findViewById(id);
      if (ringGroupsFilterTitle == null) {
        break missingId;
      }

      id = R.id.ringGroupsFilterToggle;
      SwitchCompat ringGroupsFilterToggle = rootView.findViewById(id);
      if (ringGroupsFilterToggle == null) {
        break missingId;
      }

      // Arguments follow constructor order. Swapping two same-typed views, such as the two titles,
      // would compile but bind the wrong widgets.
      return new FragmentCallHistoryRemoteFiltersBinding((ConstraintLayout) rootView, close,
          filtersTitle, myActivityFilterDescription, myActivityFilterGroup, myActivityFilterTitle,
          myActivityFilterToggle, pill, ringGroupsFilterDescription, ringGroupsFilterGroup,
          ringGroupsFilterTitle, ringGroupsFilterToggle);
    }
    // For example, a missing ringGroupsFilterToggle leaves id at R.id.ringGroupsFilterToggle, and
    // the message reports that resource name after all earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
