/*
 * Binds the item_contacts_integration layout, a LinearLayout root with a divider view and a
 * section LinearLayout below it. Both inflate overloads inflate the layout and pass the root to
 * bind. bind can also be called directly on a view inflated elsewhere. bind resolves the children
 * by id and builds an immutable holder, and it throws rather than return a binding with a missing
 * child.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemContactsIntegrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View cardCellDivider;

  @NonNull
  public final LinearLayout contactIntegrationsContainer;

  @NonNull
  public final LinearLayout contactIntegrationsSection;

  private ItemContactsIntegrationBinding(@NonNull LinearLayout rootView,
      @NonNull View cardCellDivider, @NonNull LinearLayout contactIntegrationsContainer,
      @NonNull LinearLayout contactIntegrationsSection) {
    this.rootView = rootView;
    this.cardCellDivider = cardCellDivider;
    this.contactIntegrationsContainer = contactIntegrationsContainer;
    this.contactIntegrationsSection = contactIntegrationsSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactsIntegrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactsIntegrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that parent can supply layout parameters without receiving the view. The
    // addView below attaches only on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.item_contacts_integration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactsIntegrationBinding bind(@NonNull View rootView) {
    // Looks up each required view; on the first missing one, breaks out with its id.
    int id;
    missingId: {
      id = R.id.cardCellDivider;
      View cardCellDivider = rootView.findViewById(id);
      if (cardCellDivider == null) {
        break missingId;
      }

      // contactIntegrationsContainer is not looked up by id: it is the root view cast to
      // LinearLayout, so this field and getRoot return the same object.
      LinearLayout contactIntegrationsContainer = (LinearLayout) rootView;

      id = R.id.contactIntegrationsSection;
      LinearLayout contactIntegrationsSection = rootView.findViewById(id);
      if (contactIntegrationsSection == null) {
        break missingId;
      }

      return new ItemContactsIntegrationBinding((LinearLayout) rootView, cardCellDivider,
          contactIntegrationsContainer, contactIntegrationsSection);
    }
    // Reached only through a break, so id still holds the first id that was not found.
    // getResourceName turns it into a readable name of the form package:id/cardCellDivider for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
