/*
 * Binds the search layout, whose root must be a ConstraintLayout, to a cancel button, a guiding
 * label made of a container, an icon and a text view, and a CobaltSearchView. inflate creates a
 * detached root, adds it to the parent when attachToParent is true, and passes the root to bind.
 * bind looks up the five ids in a fixed order, and only when all are present casts the root and
 * builds the binding.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltSearchView;

@SuppressWarnings("all")
public final class CobaltSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView guidingLabelCharacters;

  @NonNull
  public final LinearLayout guidingLabelContainer;

  @NonNull
  public final ImageView guidingLabelIcon;

  @NonNull
  public final CobaltSearchView searchView;

  private CobaltSearchLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView guidingLabelCharacters,
      @NonNull LinearLayout guidingLabelContainer, @NonNull ImageView guidingLabelIcon,
      @NonNull CobaltSearchView searchView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.guidingLabelCharacters = guidingLabelCharacters;
    this.guidingLabelContainer = guidingLabelContainer;
    this.guidingLabelIcon = guidingLabelIcon;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's own root, which bind casts
    // to ConstraintLayout.
    View root = inflater.inflate(R.layout.cobalt_search_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltSearchLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run from cancelButton to searchView; with the first two found and
    // guidingLabelContainer absent, the block exits with id equal to R.id.guidingLabelContainer
    // and the last two ids are not looked up.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.guidingLabelCharacters;
      TextView guidingLabelCharacters = rootView.findViewById(id);
      if (guidingLabelCharacters == null) {
        break missingId;
      }

      id = R.id.guidingLabelContainer;
      LinearLayout guidingLabelContainer = rootView.findViewById(id);
      if (guidingLabelContainer == null) {
        break missingId;
      }

      id = R.id.guidingLabelIcon;
      ImageView guidingLabelIcon = rootView.findViewById(id);
      if (guidingLabelIcon == null) {
        break missingId;
      }

      id = R.id.searchView;
      // A view with this id that is not a CobaltSearchView makes the assignment throw
      // ClassCastException instead of producing the missing-view message.
      CobaltSearchView searchView = rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException
      // after every lookup has succeeded.
      return new CobaltSearchLayoutBinding((ConstraintLayout) rootView, cancelButton,
          guidingLabelCharacters, guidingLabelContainer, guidingLabelIcon, searchView);
    }
    // The id saved before the break is turned into its resource name to say which view was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
