/*
 * Binds the item_country layout: a LinearLayout root holding an ISO code text, an icon image and a
 * name text. The inflate overloads inflate the layout and pass it to bind, optionally adding it to
 * a parent first. bind resolves the three children by id and fails fast with the missing id's
 * name, so a returned binding always has all its fields set.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryISOCode;

  @NonNull
  public final ImageView countryIcon;

  @NonNull
  public final TextView countryName;

  private ItemCountryBinding(@NonNull LinearLayout rootView, @NonNull TextView countryISOCode,
      @NonNull ImageView countryIcon, @NonNull TextView countryName) {
    this.rootView = rootView;
    this.countryISOCode = countryISOCode;
    this.countryIcon = countryIcon;
    this.countryName = countryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent supply layout parameters without adding the view.
    // attachToParent alone decides whether addView runs, and a null parent with attachToParent
    // true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryBinding bind(@NonNull View rootView) {
    // Looks up each required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      // findViewById searches the root and its descendants. The lookup order only decides which id
      // is reported when several are missing: if countryIcon and countryName are both absent, the
      // message names countryIcon.
      id = R.id.countryISOCode;
      TextView countryISOCode = rootView.findViewById(id);
      if (countryISOCode == null) {
        break missingId;
      }

      id = R.id.countryIcon;
      ImageView countryIcon = rootView.findViewById(id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.countryName;
      TextView countryName = rootView.findViewById(id);
      if (countryName == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a wrong root type shows up as
      // ClassCastException and not as a missing-view message.
      return new ItemCountryBinding((LinearLayout) rootView, countryISOCode, countryIcon,
          countryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
