/*
 * Binds the loading placeholder row for the assigned-conversation list. After inflation, its four
 * children are found by id and stored as final fields next to the ConstraintLayout root. Both
 * inflate overloads delegate to bind, so the missing-view check runs on every path that creates an
 * instance.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ItemAssignedConversationsLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView lastSmsPreview;

  @NonNull
  public final AppCompatImageView smsAvatar;

  @NonNull
  public final TextView smsDate;

  private ItemAssignedConversationsLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contactName, @NonNull TextView lastSmsPreview,
      @NonNull AppCompatImageView smsAvatar, @NonNull TextView smsDate) {
    this.rootView = rootView;
    this.contactName = contactName;
    this.lastSmsPreview = lastSmsPreview;
    this.smsAvatar = smsAvatar;
    this.smsDate = smsDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssignedConversationsLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no container from which to build the root's layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssignedConversationsLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater itself; the explicit addView below does it
    // instead, and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_assigned_conversations_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssignedConversationsLoadingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The four lookups run in declaration order. For example, a missing smsAvatar leaves id at
    // R.id.smsAvatar, even though contactName and lastSmsPreview were already found.
    missingId: {
      id = R.id.contactName;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.lastSmsPreview;
      TextView lastSmsPreview = rootView.findViewById(id);
      if (lastSmsPreview == null) {
        break missingId;
      }

      id = R.id.smsAvatar;
      AppCompatImageView smsAvatar = rootView.findViewById(id);
      if (smsAvatar == null) {
        break missingId;
      }

      id = R.id.smsDate;
      TextView smsDate = rootView.findViewById(id);
      if (smsDate == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemAssignedConversationsLoadingBinding((ConstraintLayout) rootView, contactName,
          lastSmsPreview, smsAvatar, smsDate);
    }
    // Reached only through a break, so id holds the lookup that failed; the failure surfaces as a
    // NullPointerException carrying the resolved resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
