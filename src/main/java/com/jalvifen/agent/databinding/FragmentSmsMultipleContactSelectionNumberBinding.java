/*
 * Binds the list and the title and subtitle text views of the
 * fragment_sms_multiple_contact_selection_number layout. The inflate overloads create the layout
 * and pass its root to bind, which finds the three views in order and builds the binding. If any
 * id is missing, bind throws a NullPointerException naming it. The layout has no toolbar of its
 * own.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class FragmentSmsMultipleContactSelectionNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView multipleContactList;

  @NonNull
  public final TextView multipleContactSubtitle;

  @NonNull
  public final TextView multipleContactTitle;

  /**
   * Private, so instances come only from bind, after every view has been checked non-null.
   */
  private FragmentSmsMultipleContactSelectionNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView multipleContactList, @NonNull TextView multipleContactSubtitle,
      @NonNull TextView multipleContactTitle) {
    this.rootView = rootView;
    this.multipleContactList = multipleContactList;
    this.multipleContactSubtitle = multipleContactSubtitle;
    this.multipleContactTitle = multipleContactTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsMultipleContactSelectionNumberBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsMultipleContactSelectionNumberBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. When attachToParent is true, parent must be
    // non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_sms_multiple_contact_selection_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsMultipleContactSelectionNumberBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the error message. If the subtitle and the title are both missing, the
    // exception names multipleContactSubtitle, because it is checked first.
    missingId: {
      id = R.id.multipleContactList;
      RecyclerView multipleContactList = rootView.findViewById(id);
      if (multipleContactList == null) {
        break missingId;
      }

      id = R.id.multipleContactSubtitle;
      TextView multipleContactSubtitle = rootView.findViewById(id);
      if (multipleContactSubtitle == null) {
        break missingId;
      }

      // This is the last required view; once it is found, no further lookup can fail.
      id = R.id.multipleContactTitle;
      TextView multipleContactTitle = rootView.findViewById(id);
      if (multipleContactTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FragmentSmsMultipleContactSelectionNumberBinding((ConstraintLayout) rootView,
          multipleContactList, multipleContactSubtitle, multipleContactTitle);
    }
    // The id left from the failed step is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
