/*
 * Binds the loading placeholder for call history. It looks up the same four ids, with the same
 * field names and types, as ItemCallHistoryRemoteListBinding, but inside
 * item_call_history_remote_loading. The two classes share no type beyond ViewBinding. inflate
 * passes its result to bind, which throws on the first missing child.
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

public final class ItemCallHistoryRemoteLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callByLabel;

  @NonNull
  public final TextView callDate;

  @NonNull
  public final AppCompatImageView callType;

  @NonNull
  public final TextView contactName;

  private ItemCallHistoryRemoteLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callByLabel, @NonNull TextView callDate,
      @NonNull AppCompatImageView callType, @NonNull TextView contactName) {
    this.rootView = rootView;
    this.callByLabel = callByLabel;
    this.callDate = callDate;
    this.callType = callType;
    this.contactName = contactName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallHistoryRemoteLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallHistoryRemoteLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below by addView, not by the inflater. A true attachToParent with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.item_call_history_remote_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallHistoryRemoteLoadingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups run in a fixed order. A missing callDate, for example, stops the search with id at
    // R.id.callDate, before callType and contactName are looked up.
    missingId: {
      id = R.id.callByLabel;
      TextView callByLabel = rootView.findViewById(id);
      if (callByLabel == null) {
        break missingId;
      }

      id = R.id.callDate;
      TextView callDate = rootView.findViewById(id);
      if (callDate == null) {
        break missingId;
      }

      id = R.id.callType;
      AppCompatImageView callType = rootView.findViewById(id);
      if (callType == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if this layout's root is not a ConstraintLayout.
      return new ItemCallHistoryRemoteLoadingBinding((ConstraintLayout) rootView, callByLabel,
          callDate, callType, contactName);
    }
    // id still holds the lookup that failed, and its resource name becomes part of the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
