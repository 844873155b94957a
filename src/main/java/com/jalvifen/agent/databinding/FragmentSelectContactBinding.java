/*
 * Binds the views of the fragment_select_contact layout into typed fields so callers avoid
 * repeated lookups. Either inflate overload builds the layout and hands its root to bind, which
 * looks up six child views by id in a fixed order and stops at the first one that is absent. On
 * success every public field is non-null and getRoot returns the root ConstraintLayout. On failure
 * bind throws a NullPointerException naming the missing resource.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class FragmentSelectContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactInitials;

  @NonNull
  public final RecyclerView contactList;

  @NonNull
  public final RelativeLayout createContact;

  @NonNull
  public final ProgressBar loading;

  /**
   * Holds a nested binding rather than a raw view: bind wraps the view found under R.id.mergeError
   * with MergeErrorBinding.bind.
   */
  @NonNull
  public final MergeErrorBinding mergeError;

  @NonNull
  public final Toolbar toolbar;

  private FragmentSelectContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactInitials, @NonNull RecyclerView contactList,
      @NonNull RelativeLayout createContact, @NonNull ProgressBar loading,
      @NonNull MergeErrorBinding mergeError, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contactInitials = contactInitials;
    this.contactList = contactList;
    this.createContact = createContact;
    this.loading = loading;
    this.mergeError = mergeError;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is created detached, and its layout_ attributes are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it never attaches the root itself. Attachment happens
    // below only when asked, and a true flag needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_select_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectContactBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves id holding the first missing view's
    // id. For example, if only the progress bar is absent, id is R.id.loading.
    missingId: {
      id = R.id.contactInitials;
      ImageView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.contactList;
      RecyclerView contactList = rootView.findViewById(id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.createContact;
      RelativeLayout createContact = rootView.findViewById(id);
      if (createContact == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.mergeError;
      View mergeError = rootView.findViewById(id);
      if (mergeError == null) {
        break missingId;
      }
      // Runs only after the container view is found and before the toolbar lookup, so the nested
      // binding is built before the last check.
      MergeErrorBinding binding_mergeError = MergeErrorBinding.bind(mergeError);

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentSelectContactBinding((ConstraintLayout) rootView, contactInitials,
          contactList, createContact, loading, binding_mergeError, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
