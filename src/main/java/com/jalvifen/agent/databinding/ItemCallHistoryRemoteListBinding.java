/*
 * Binds a call-history row: the ConstraintLayout root plus the caller label, date text, call-type
 * image and contact name, each found by id. inflate produces the view and hands it to bind. bind
 * checks the four ids in order and throws on the first one absent, so a constructed binding has no
 * null fields.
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

public final class ItemCallHistoryRemoteListBinding implements ViewBinding {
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

  private ItemCallHistoryRemoteListBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemCallHistoryRemoteListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallHistoryRemoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by the addView below rather than by the inflater. attachToParent true
    // requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.item_call_history_remote_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallHistoryRemoteListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id set to that lookup. For example, if callByLabel and
    // callDate exist but callType does not, id is R.id.callType and contactName is never searched.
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

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemCallHistoryRemoteListBinding((ConstraintLayout) rootView, callByLabel,
          callDate, callType, contactName);
    }
    // Resolves the failed id to its package:id/entry name so the NullPointerException message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
