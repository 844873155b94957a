/*
 * Binds a caller-ID row: a ProgressBar, name and number texts, and a WhitelabelImageView under
 * callerIdSelected, all below a ConstraintLayout root. Both inflate overloads end in bind. bind
 * finds each child by id in declaration order and throws a NullPointerException naming the first
 * id that is absent.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.ui.WhitelabelImageView;

public final class ItemCallerIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar callerIdLoading;

  @NonNull
  public final TextView callerIdName;

  @NonNull
  public final TextView callerIdNumber;

  @NonNull
  public final WhitelabelImageView callerIdSelected;

  private ItemCallerIdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar callerIdLoading, @NonNull TextView callerIdName,
      @NonNull TextView callerIdNumber, @NonNull WhitelabelImageView callerIdSelected) {
    this.rootView = rootView;
    this.callerIdLoading = callerIdLoading;
    this.callerIdName = callerIdName;
    this.callerIdNumber = callerIdNumber;
    this.callerIdSelected = callerIdSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallerIdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallerIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below; if attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_caller_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallerIdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each null result breaks to the throw with id set to that lookup. With callerIdLoading
    // present but callerIdName absent, for example, the error names callerIdName.
    missingId: {
      id = R.id.callerIdLoading;
      ProgressBar callerIdLoading = rootView.findViewById(id);
      if (callerIdLoading == null) {
        break missingId;
      }

      id = R.id.callerIdName;
      TextView callerIdName = rootView.findViewById(id);
      if (callerIdName == null) {
        break missingId;
      }

      id = R.id.callerIdNumber;
      TextView callerIdNumber = rootView.findViewById(id);
      if (callerIdNumber == null) {
        break missingId;
      }

      id = R.id.callerIdSelected;
      // findViewById infers its return type from this declaration, so a view under this id that is
      // not a WhitelabelImageView throws ClassCastException rather than leading to a null break.
      WhitelabelImageView callerIdSelected = rootView.findViewById(id);
      if (callerIdSelected == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemCallerIdBinding((ConstraintLayout) rootView, callerIdLoading, callerIdName,
          callerIdNumber, callerIdSelected);
    }
    // Converts the failed id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
