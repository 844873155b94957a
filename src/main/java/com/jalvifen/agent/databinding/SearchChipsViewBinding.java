/*
 * Binds search_chips_view: a HorizontalScrollView root holding a CobaltSearchChipGroup and four
 * filter Chips. inflate creates the root detached, attaches it only when attachToParent is true,
 * then calls bind. bind looks up the chips and the group by id in field order and throws on the
 * first one missing. The root fills two fields: rootView, behind getRoot, and searchChipsView.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltSearchChipGroup;

/**
 * Binds search_chips_view. Its root is also exposed as searchChipsView; fragment_base_search_list
 * includes the layout with that id.
 */
public final class SearchChipsViewBinding implements ViewBinding {
  /**
   * Typed as HorizontalScrollView so getRoot returns the scroll view without a cast by the caller.
   */
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final Chip companyFilterChip;

  @NonNull
  public final Chip mailFilterChip;

  @NonNull
  public final Chip nameFilterChip;

  @NonNull
  public final Chip numberFilterChip;

  /**
   * Refers to the same object as rootView; bind passes the root for both fields.
   */
  @NonNull
  public final HorizontalScrollView searchChipsView;

  @NonNull
  public final CobaltSearchChipGroup searchFilterGroup;

  private SearchChipsViewBinding(@NonNull HorizontalScrollView rootView,
      @NonNull Chip companyFilterChip, @NonNull Chip mailFilterChip, @NonNull Chip nameFilterChip,
      @NonNull Chip numberFilterChip, @NonNull HorizontalScrollView searchChipsView,
      @NonNull CobaltSearchChipGroup searchFilterGroup) {
    this.rootView = rootView;
    this.companyFilterChip = companyFilterChip;
    this.mailFilterChip = mailFilterChip;
    this.nameFilterChip = nameFilterChip;
    this.numberFilterChip = numberFilterChip;
    this.searchChipsView = searchChipsView;
    this.searchFilterGroup = searchFilterGroup;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchChipsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the scroll view is not attached and gets no LayoutParams from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchChipsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.search_chips_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchChipsViewBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block with id still holding the id just tried, so later
    // lookups are skipped.
    missingId: {
      id = R.id.companyFilterChip;
      Chip companyFilterChip = rootView.findViewById(id);
      if (companyFilterChip == null) {
        break missingId;
      }

      id = R.id.mailFilterChip;
      Chip mailFilterChip = rootView.findViewById(id);
      if (mailFilterChip == null) {
        break missingId;
      }

      id = R.id.nameFilterChip;
      Chip nameFilterChip = rootView.findViewById(id);
      if (nameFilterChip == null) {
        break missingId;
      }

      id = R.id.numberFilterChip;
      Chip numberFilterChip = rootView.findViewById(id);
      if (numberFilterChip == null) {
        break missingId;
      }

      // The root itself, so it needs no lookup.
      HorizontalScrollView searchChipsView = (HorizontalScrollView) rootView;

      // The root cast just above runs before this lookup, so a root that is not a
      // HorizontalScrollView throws ClassCastException even if searchFilterGroup is missing too.
      id = R.id.searchFilterGroup;
      CobaltSearchChipGroup searchFilterGroup = rootView.findViewById(id);
      if (searchFilterGroup == null) {
        break missingId;
      }

      // Casts rootView a second time to the same type, so both root fields end up holding one
      // object.
      return new SearchChipsViewBinding((HorizontalScrollView) rootView, companyFilterChip,
          mailFilterChip, nameFilterChip, numberFilterChip, searchChipsView, searchFilterGroup);
    }
    // id names the first missing child; the message shows its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
