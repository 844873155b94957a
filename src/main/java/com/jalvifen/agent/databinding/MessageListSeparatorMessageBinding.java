/*
 * Binds the date separator row: a FrameLayout root around one dateSeparator text view. inflate
 * builds the row detached, adds it to parent only when attachToParent is true, and passes the root
 * to bind. bind looks up dateSeparator and either throws with that id's name or casts the root and
 * returns the binding.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

/**
 * Binds message_list_separator_message, the date row between message groups.
 */
public final class MessageListSeparatorMessageBinding implements ViewBinding {
  /**
   * Typed as FrameLayout so getRoot can return the row's layout type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dateSeparator;

  private MessageListSeparatorMessageBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dateSeparator) {
    this.rootView = rootView;
    this.dateSeparator = dateSeparator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageListSeparatorMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row is neither attached nor given LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageListSeparatorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.message_list_separator_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageListSeparatorMessageBinding bind(@NonNull View rootView) {
    int id;
    // The block has only one lookup, so a break here always means dateSeparator was not found.
    missingId: {
      id = R.id.dateSeparator;
      TextView dateSeparator = rootView.findViewById(id);
      if (dateSeparator == null) {
        break missingId;
      }

      // Runs only after dateSeparator is found; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new MessageListSeparatorMessageBinding((FrameLayout) rootView, dateSeparator);
    }
    // id can only be R.id.dateSeparator here, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
