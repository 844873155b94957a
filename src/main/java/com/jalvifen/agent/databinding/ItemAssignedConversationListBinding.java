/*
 * Wraps an inflated conversation-row layout in an object holding typed references to seven child
 * views plus the ConstraintLayout root. Callers either use one of the two inflate overloads, which
 * both end in bind, or pass an existing view straight to bind. bind looks the children up once, in
 * a fixed order. It either returns a binding with every field filled or throws, naming the first
 * id it could not find, so no public field is null after construction.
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
import com.jalvifen.agent.cobalt.CobaltAvatarView;

public final class ItemAssignedConversationListBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltAvatarView contactAvatar;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final TextView timestamp;

  @NonNull
  public final AppCompatImageView unreadCountCircle;

  @NonNull
  public final TextView unreadCountNumber;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private ItemAssignedConversationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltAvatarView contactAvatar, @NonNull TextView contactName,
      @NonNull View divider, @NonNull TextView lastMessage, @NonNull TextView timestamp,
      @NonNull AppCompatImageView unreadCountCircle, @NonNull TextView unreadCountNumber) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
    this.divider = divider;
    this.lastMessage = lastMessage;
    this.timestamp = timestamp;
    this.unreadCountCircle = unreadCountCircle;
    this.unreadCountNumber = unreadCountNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAssignedConversationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAssignedConversationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to LayoutInflater only so the root gets layout params for that
    // container; attaching is left to the next line. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.item_assigned_conversation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAssignedConversationListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // A break out of this labeled block skips the constructor and falls through to the throw, with
    // id still holding the failed lookup. For example, if contact_avatar is found but contact_name
    // is not, id is R.id.contact_name and the message names that entry.
    missingId: {
      id = R.id.contact_avatar;
      CobaltAvatarView contactAvatar = rootView.findViewById(id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.last_message;
      TextView lastMessage = rootView.findViewById(id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.unreadCountCircle;
      AppCompatImageView unreadCountCircle = rootView.findViewById(id);
      if (unreadCountCircle == null) {
        break missingId;
      }

      id = R.id.unreadCountNumber;
      TextView unreadCountNumber = rootView.findViewById(id);
      if (unreadCountNumber == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here even when all children were found.
      return new ItemAssignedConversationListBinding((ConstraintLayout) rootView, contactAvatar,
          contactName, divider, lastMessage, timestamp, unreadCountCircle, unreadCountNumber);
    }
    // getResourceName turns the int id into a readable package:id/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
