/*
 * Binds one received-message row with its message and timestamp text views under a LinearLayout
 * root. Both inflate overloads inflate the row detached, add it to parent only when asked, and
 * call bind on the row root. bind looks up message and then timestamp; if either is missing it
 * throws naming that id, otherwise it casts the root and returns the binding.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

/**
 * Binds message_list_inbound_message, one received message row.
 */
public final class MessageListInboundMessageBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so getRoot returns the row's real layout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView timestamp;

  private MessageListInboundMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView message, @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.message = message;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListInboundMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; with no parent the root gets no LayoutParams
    // until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageListInboundMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.message_list_inbound_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListInboundMessageBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of the labeled block with id still naming it; message is looked up
    // first, so when both are absent the error names message.
    missingId: {
      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      // Casts the root only after both lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new MessageListInboundMessageBinding((LinearLayout) rootView, message, timestamp);
    }
    // Reached only through a break, so id is the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
