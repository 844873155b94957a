/*
 * Binds the twelve required views of the fragment_contact_profile layout to typed public fields
 * under a ConstraintLayout root. inflate reads the layout resource and delegates to bind, and bind
 * can also wrap a tree that was inflated elsewhere. bind checks each ID in a fixed order and
 * throws on the first absent view, so a constructed binding never holds a null field. No state is
 * shared between instances: each inflate call yields a new tree and a new binding.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;
import com.jalvifen.agent.ui.ToolbarLiftOnScroll;

public final class FragmentContactProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button activityButton;

  @NonNull
  public final TextView contactInitials;

  @NonNull
  public final CobaltAvatarView contactInitialsAvatar;

  @NonNull
  public final FrameLayout contactInitialsContainer;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final LinearLayout contactProfileDetails;

  @NonNull
  public final ToolbarLiftOnScroll contactProfileToolbar;

  @NonNull
  public final TextView contactTitle;

  @NonNull
  public final ImageButton editContactButton;

  /**
   * A second ConstraintLayout inside the tree, distinct from rootView, which is the one getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout profileActivityLayout;

  @NonNull
  public final Button profileButton;

  @NonNull
  public final NestedScrollView scrollViewContact;

  private FragmentContactProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button activityButton, @NonNull TextView contactInitials,
      @NonNull CobaltAvatarView contactInitialsAvatar,
      @NonNull FrameLayout contactInitialsContainer, @NonNull TextView contactName,
      @NonNull LinearLayout contactProfileDetails,
      @NonNull ToolbarLiftOnScroll contactProfileToolbar, @NonNull TextView contactTitle,
      @NonNull ImageButton editContactButton, @NonNull ConstraintLayout profileActivityLayout,
      @NonNull Button profileButton, @NonNull NestedScrollView scrollViewContact) {
    this.rootView = rootView;
    this.activityButton = activityButton;
    this.contactInitials = contactInitials;
    this.contactInitialsAvatar = contactInitialsAvatar;
    this.contactInitialsContainer = contactInitialsContainer;
    this.contactName = contactName;
    this.contactProfileDetails = contactProfileDetails;
    this.contactProfileToolbar = contactProfileToolbar;
    this.contactTitle = contactTitle;
    this.editContactButton = editContactButton;
    this.profileActivityLayout = profileActivityLayout;
    this.profileButton = profileButton;
    this.scrollViewContact = scrollViewContact;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the new root rather than parent, while parent, if given,
    // still builds the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_contact_profile, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactProfileBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id naming the missing view. Checks
    // run top to bottom, and the first absent ID in this order is the one reported.
    missingId: {
      id = R.id.activityButton;
      // Assigning the generic findViewById result to a Button casts it. A view with this ID but of
      // another class raises ClassCastException here, not the missing-view error.
      Button activityButton = rootView.findViewById(id);
      if (activityButton == null) {
        break missingId;
      }

      id = R.id.contactInitials;
      TextView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      id = R.id.contactInitialsAvatar;
      CobaltAvatarView contactInitialsAvatar = rootView.findViewById(id);
      if (contactInitialsAvatar == null) {
        break missingId;
      }

      id = R.id.contactInitialsContainer;
      FrameLayout contactInitialsContainer = rootView.findViewById(id);
      if (contactInitialsContainer == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contactProfileDetails;
      LinearLayout contactProfileDetails = rootView.findViewById(id);
      if (contactProfileDetails == null) {
        break missingId;
      }

      id = R.id.contactProfileToolbar;
      ToolbarLiftOnScroll contactProfileToolbar = rootView.findViewById(id);
      if (contactProfileToolbar == null) {
        break missingId;
      }

      id = R.id.contactTitle;
      TextView contactTitle = rootView.findViewById(id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.editContactButton;
      ImageButton editContactButton = rootView.findViewById(id);
      if (editContactButton == null) {
        break missingId;
      }

      id = R.id.profileActivityLayout;
      // findViewById walks the whole subtree of rootView, so how deeply a view is nested does not
      // matter. If an ID appears more than once, the first match in traversal order wins.
      ConstraintLayout profileActivityLayout = rootView.findViewById(id);
      if (profileActivityLayout == null) {
        break missingId;
      }

      id = R.id.profileButton;
      Button profileButton = rootView.findViewById(id);
      if (profileButton == null) {
        break missingId;
      }

      id = R.id.scrollViewContact;
      NestedScrollView scrollViewContact = rootView.findViewById(id);
      if (scrollViewContact == null) {
        break missingId;
      }

      // Throws ClassCastException when the root passed in is not a ConstraintLayout, even though
      // all twelve children were found.
      return new FragmentContactProfileBinding((ConstraintLayout) rootView, activityButton,
          contactInitials, contactInitialsAvatar, contactInitialsContainer, contactName,
          contactProfileDetails, contactProfileToolbar, contactTitle, editContactButton,
          profileActivityLayout, profileButton, scrollViewContact);
    }
    // getResourceName throws Resources.NotFoundException if id is not a known resource, which
    // would replace the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // Produces text such as "Missing required view with ID: " followed by the package:id/entry
    // name of the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
