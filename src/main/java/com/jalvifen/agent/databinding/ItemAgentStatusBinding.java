/*
 * Binds one row of the item_agent_status layout: a loading indicator, a done image, a name text
 * and a status image. The inflate overloads create the row and pass its root to bind. bind looks
 * up the four views in order and returns a binding only when all exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.ui.WhitelabelImageView;

public final class ItemAgentStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar itemAgentLoading;

  @NonNull
  public final WhitelabelImageView itemAgentStatusDone;

  @NonNull
  public final TextView itemAgentStatusName;

  @NonNull
  public final ImageView itemAgentStatusView;

  /**
   * Private, so every instance comes from bind, where each view has been checked non-null.
   */
  private ItemAgentStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar itemAgentLoading, @NonNull WhitelabelImageView itemAgentStatusDone,
      @NonNull TextView itemAgentStatusName, @NonNull ImageView itemAgentStatusView) {
    this.rootView = rootView;
    this.itemAgentLoading = itemAgentLoading;
    this.itemAgentStatusDone = itemAgentStatusDone;
    this.itemAgentStatusName = itemAgentStatusName;
    this.itemAgentStatusView = itemAgentStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAgentStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is created detached and the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAgentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.item_agent_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAgentStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Resource ids here are snake_case, such as item_agent_loading, while the fields are
      // camelCase. A missing view is reported by the snake_case resource name.
      id = R.id.item_agent_loading;
      ProgressBar itemAgentLoading = rootView.findViewById(id);
      if (itemAgentLoading == null) {
        break missingId;
      }

      id = R.id.item_agent_status_done;
      // A view with this id that is not a WhitelabelImageView throws ClassCastException at this
      // assignment.
      WhitelabelImageView itemAgentStatusDone = rootView.findViewById(id);
      if (itemAgentStatusDone == null) {
        break missingId;
      }

      id = R.id.item_agent_status_name;
      TextView itemAgentStatusName = rootView.findViewById(id);
      if (itemAgentStatusName == null) {
        break missingId;
      }

      id = R.id.item_agent_status_view;
      ImageView itemAgentStatusView = rootView.findViewById(id);
      if (itemAgentStatusView == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException.
      return new ItemAgentStatusBinding((ConstraintLayout) rootView, itemAgentLoading,
          itemAgentStatusDone, itemAgentStatusName, itemAgentStatusView);
    }
    // getResourceName gives the package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
