/*
 * Binds notification_avatar: a FrameLayout root with an agent avatar image, a contact avatar image
 * and a contact initials text view. inflate creates the root detached, attaches it to parent only
 * on request, and hands it to bind. bind looks up the three views in that order, throws naming the
 * first missing id, and casts the root to FrameLayout only once all three are found.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

/**
 * Binds notification_avatar, the fixed-size view drawn into a notification's large icon. All three
 * views start gone; the caller shows the one it needs.
 */
public final class NotificationAvatarBinding implements ViewBinding {
  /**
   * Typed as FrameLayout so getRoot returns the root with no cast needed by the caller.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView agentAvatar;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactInitials;

  private NotificationAvatarBinding(@NonNull FrameLayout rootView, @NonNull ImageView agentAvatar,
      @NonNull ImageView contactAvatar, @NonNull TextView contactInitials) {
    this.rootView = rootView;
    this.agentAvatar = agentAvatar;
    this.contactAvatar = contactAvatar;
    this.contactInitials = contactInitials;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the view with no parent, so it gets no LayoutParams from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.notification_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationAvatarBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup exits this block early with id left at that view's id; lookups after it do not
    // run.
    missingId: {
      id = R.id.agentAvatar;
      ImageView agentAvatar = rootView.findViewById(id);
      if (agentAvatar == null) {
        break missingId;
      }

      id = R.id.contactAvatar;
      ImageView contactAvatar = rootView.findViewById(id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contactInitials;
      TextView contactInitials = rootView.findViewById(id);
      if (contactInitials == null) {
        break missingId;
      }

      // The FrameLayout cast follows all three lookups, so a missing child is reported first.
      return new NotificationAvatarBinding((FrameLayout) rootView, agentAvatar, contactAvatar,
          contactInitials);
    }
    // For example, if only contactInitials is absent, id here is R.id.contactInitials and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
