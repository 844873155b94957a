/*
 * Gives typed access to the fragment_countries_list layout. The two inflate overloads create the
 * tree and pass its top view to bind. bind looks up the toolbar, the list, the empty-state view
 * and the search view by ID under that root and fails on the first one missing. countriesList is
 * never searched for, because it is the root itself.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;

public final class FragmentCountriesListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout countriesList;

  @NonNull
  public final Toolbar countriesListToolbar;

  @NonNull
  public final RecyclerView countryList;

  @NonNull
  public final CobaltFullscreenLoadingErrorView emptyCountry;

  @NonNull
  public final SearchView searchView;

  private FragmentCountriesListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout countriesList, @NonNull Toolbar countriesListToolbar,
      @NonNull RecyclerView countryList, @NonNull CobaltFullscreenLoadingErrorView emptyCountry,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.countriesList = countriesList;
    this.countriesListToolbar = countriesListToolbar;
    this.countryList = countryList;
    this.emptyCountry = emptyCountry;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCountriesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCountriesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root pointing at the layout's top view, which bind needs;
    // attaching happens afterwards, and only on request.
    View root = inflater.inflate(R.layout.fragment_countries_list, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCountriesListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The top view itself serves as countriesList, so this field and getRoot return the same
      // object and no ID check is made for it; a top view of another class throws a
      // ClassCastException here.
      ConstraintLayout countriesList = (ConstraintLayout) rootView;

      id = R.id.countriesListToolbar;
      // If the toolbar is absent, id stays at R.id.countriesListToolbar and the break leads to the
      // exception that names it.
      Toolbar countriesListToolbar = rootView.findViewById(id);
      if (countriesListToolbar == null) {
        break missingId;
      }

      id = R.id.countryList;
      RecyclerView countryList = rootView.findViewById(id);
      if (countryList == null) {
        break missingId;
      }

      id = R.id.emptyCountry;
      CobaltFullscreenLoadingErrorView emptyCountry = rootView.findViewById(id);
      if (emptyCountry == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      return new FragmentCountriesListBinding((ConstraintLayout) rootView, countriesList,
          countriesListToolbar, countryList, emptyCountry, searchView);
    }
    // Reached only through a break; id holds the last ID tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
