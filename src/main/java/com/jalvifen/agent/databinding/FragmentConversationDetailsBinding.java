/*
 * Wraps the fragment_conversation_details layout. inflate builds the tree, bind resolves nine
 * required child views by ID and stores them as typed fields, and getRoot returns the root
 * ConstraintLayout. bind walks the IDs in declaration order and aborts with a NullPointerException
 * naming the first one missing. A tree whose root is not a ConstraintLayout fails with
 * ClassCastException, but only after all lookups have passed.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class FragmentConversationDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardViewContainer;

  /**
   * Typed as plain View, so a view of any class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout endConversationContainer;

  @NonNull
  public final ImageView endConversationIcon;

  @NonNull
  public final TextView endConversationText;

  @NonNull
  public final ConstraintLayout sendToQueueContainer;

  @NonNull
  public final ImageView sendToQueueIcon;

  @NonNull
  public final TextView sendToQueueText;

  /**
   * The appcompat Toolbar class; a view with this ID of a different class fails the implicit cast
   * inside bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, so every argument has already passed its null check.
   */
  private FragmentConversationDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardViewContainer, @NonNull View divider,
      @NonNull ConstraintLayout endConversationContainer, @NonNull ImageView endConversationIcon,
      @NonNull TextView endConversationText, @NonNull ConstraintLayout sendToQueueContainer,
      @NonNull ImageView sendToQueueIcon, @NonNull TextView sendToQueueText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cardViewContainer = cardViewContainer;
    this.divider = divider;
    this.endConversationContainer = endConversationContainer;
    this.endConversationIcon = endConversationIcon;
    this.endConversationText = endConversationText;
    this.sendToQueueContainer = sendToQueueContainer;
    this.sendToQueueIcon = sendToQueueIcon;
    this.sendToQueueText = sendToQueueText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached tree whose root has no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the return value is always the layout root, never
    // parent.
    View root = inflater.inflate(R.layout.fragment_conversation_details, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationDetailsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // id tracks the lookup in progress, so the break leaves it naming the missing view. If
    // cardViewContainer and toolbar are both absent, cardViewContainer is reported because it is
    // checked first.
    missingId: {
      id = R.id.cardViewContainer;
      CardView cardViewContainer = rootView.findViewById(id);
      if (cardViewContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      // The result of the generic findViewById is assigned without a narrowing cast, because the
      // target type is View itself.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.endConversationContainer;
      ConstraintLayout endConversationContainer = rootView.findViewById(id);
      if (endConversationContainer == null) {
        break missingId;
      }

      id = R.id.endConversationIcon;
      ImageView endConversationIcon = rootView.findViewById(id);
      if (endConversationIcon == null) {
        break missingId;
      }

      id = R.id.endConversationText;
      TextView endConversationText = rootView.findViewById(id);
      if (endConversationText == null) {
        break missingId;
      }

      id = R.id.sendToQueueContainer;
      ConstraintLayout sendToQueueContainer = rootView.findViewById(id);
      if (sendToQueueContainer == null) {
        break missingId;
      }

      id = R.id.sendToQueueIcon;
      ImageView sendToQueueIcon = rootView.findViewById(id);
      if (sendToQueueIcon == null) {
        break missingId;
      }

      id = R.id.sendToQueueText;
      TextView sendToQueueText = rootView.findViewById(id);
      if (sendToQueueText == null) {
        break missingId;
      }

      // The search is limited to rootView's subtree, so another layout that uses the same toolbar
      // ID name does not interfere.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException here if rootView is not a ConstraintLayout.
      return new FragmentConversationDetailsBinding((ConstraintLayout) rootView, cardViewContainer,
          divider, endConversationContainer, endConversationIcon, endConversationText,
          sendToQueueContainer, sendToQueueIcon, sendToQueueText, toolbar);
    }
    // Turns the int ID into its package:id/entry name so the message is readable; an unknown id
    // would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
