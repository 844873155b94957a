/*
 * Holds typed references to ten views of the fragment_create_full_contact layout, among them plain
 * View entries, LinearLayout groups, a scroll view and custom avatar and progress views. inflate
 * produces the tree and hands its top view to bind. bind resolves the children one ID at a time,
 * and the private constructor stores them only once all ten are found. The first ID that resolves
 * to nothing ends the search and is reported by resource name in a NullPointerException; a view of
 * the wrong class under an ID fails earlier with a ClassCastException.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;
import com.jalvifen.agent.cobalt.CobaltProgressView;

public final class FragmentCreateFullContactBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltAvatarView contactInitialsAvatar;

  /**
   * Typed as plain View, so any view class in the layout under this ID is accepted.
   */
  @NonNull
  public final View createContactDivider;

  @NonNull
  public final LinearLayout createContactExtraSpace;

  @NonNull
  public final LinearLayout createContactInfo;

  @NonNull
  public final Toolbar createContactToolbar;

  @NonNull
  public final CobaltProgressView createLoadingView;

  @NonNull
  public final LinearLayout deleteContact;

  /**
   * Also a plain View, so bind accepts any class under this ID.
   */
  @NonNull
  public final View extraSpaceBeforeDivider;

  @NonNull
  public final Button saveContactButton;

  @NonNull
  public final ScrollView scrollViewCreateContact;

  private FragmentCreateFullContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltAvatarView contactInitialsAvatar, @NonNull View createContactDivider,
      @NonNull LinearLayout createContactExtraSpace, @NonNull LinearLayout createContactInfo,
      @NonNull Toolbar createContactToolbar, @NonNull CobaltProgressView createLoadingView,
      @NonNull LinearLayout deleteContact, @NonNull View extraSpaceBeforeDivider,
      @NonNull Button saveContactButton, @NonNull ScrollView scrollViewCreateContact) {
    this.rootView = rootView;
    this.contactInitialsAvatar = contactInitialsAvatar;
    this.createContactDivider = createContactDivider;
    this.createContactExtraSpace = createContactExtraSpace;
    this.createContactInfo = createContactInfo;
    this.createContactToolbar = createContactToolbar;
    this.createLoadingView = createLoadingView;
    this.deleteContact = deleteContact;
    this.extraSpaceBeforeDivider = extraSpaceBeforeDivider;
    this.saveContactButton = saveContactButton;
    this.scrollViewCreateContact = scrollViewCreateContact;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateFullContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent; the root then gets no parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateFullContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated view itself; with true, inflate would return the
    // parent instead, and bind would receive the parent.
    View root = inflater.inflate(R.layout.fragment_create_full_contact, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateFullContactBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; it is set before every findViewById so that, after a break,
    // the error path knows which ID failed.
    int id;
    missingId: {
      id = R.id.contactInitialsAvatar;
      CobaltAvatarView contactInitialsAvatar = rootView.findViewById(id);
      if (contactInitialsAvatar == null) {
        break missingId;
      }

      id = R.id.createContactDivider;
      // findViewById searches rootView and its whole subtree, so these IDs may sit at any depth
      // inside the layout.
      View createContactDivider = rootView.findViewById(id);
      if (createContactDivider == null) {
        break missingId;
      }

      id = R.id.createContactExtraSpace;
      LinearLayout createContactExtraSpace = rootView.findViewById(id);
      if (createContactExtraSpace == null) {
        break missingId;
      }

      id = R.id.createContactInfo;
      LinearLayout createContactInfo = rootView.findViewById(id);
      if (createContactInfo == null) {
        break missingId;
      }

      id = R.id.createContactToolbar;
      Toolbar createContactToolbar = rootView.findViewById(id);
      if (createContactToolbar == null) {
        break missingId;
      }

      id = R.id.createLoadingView;
      CobaltProgressView createLoadingView = rootView.findViewById(id);
      if (createLoadingView == null) {
        break missingId;
      }

      id = R.id.deleteContact;
      LinearLayout deleteContact = rootView.findViewById(id);
      if (deleteContact == null) {
        break missingId;
      }

      id = R.id.extraSpaceBeforeDivider;
      View extraSpaceBeforeDivider = rootView.findViewById(id);
      if (extraSpaceBeforeDivider == null) {
        break missingId;
      }

      id = R.id.saveContactButton;
      Button saveContactButton = rootView.findViewById(id);
      if (saveContactButton == null) {
        break missingId;
      }

      id = R.id.scrollViewCreateContact;
      ScrollView scrollViewCreateContact = rootView.findViewById(id);
      if (scrollViewCreateContact == null) {
        break missingId;
      }

      // Reached only with all ten views non-null; the cast throws if the layout's top view is not
      // a ConstraintLayout.
      return new FragmentCreateFullContactBinding((ConstraintLayout) rootView,
          contactInitialsAvatar, createContactDivider, createContactExtraSpace, createContactInfo,
          createContactToolbar, createLoadingView, deleteContact, extraSpaceBeforeDivider,
          saveContactButton, scrollViewCreateContact);
    }
    // For example, if deleteContact is missing, id is R.id.deleteContact here and getResourceName
    // gives its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
