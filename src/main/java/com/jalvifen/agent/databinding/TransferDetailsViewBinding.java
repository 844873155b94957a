/*
 * Inflates the transfer_details_view layout into a required parent and keeps eight of its views,
 * among them a Button, a ProgressBar and a CobaltAvatarView, in final fields. inflate attaches the
 * layout to the parent and binds against that parent, so the parent is the root getRoot returns.
 * bind resolves the views in a fixed order and builds the instance only if every one is present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltAvatarView;

import java.util.Objects;

public final class TransferDetailsViewBinding implements ViewBinding {
  /**
   * Holds the view bind searched; after inflate this is the caller's parent rather than a view
   * from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button transferDetailAddToCallBtn;

  @NonNull
  public final LinearLayout transferDetailAddToCallContainer;

  @NonNull
  public final ImageView transferDetailAddToCallIcon;

  @NonNull
  public final ProgressBar transferDetailAddToCallProgress;

  @NonNull
  public final CobaltAvatarView transferDetailContactInitials;

  @NonNull
  public final TextView transferDetailContactName;

  @NonNull
  public final TextView transferDetailContactStatus;

  @NonNull
  public final ImageView transferDetailContactStatusIcon;

  private TransferDetailsViewBinding(@NonNull View rootView,
      @NonNull Button transferDetailAddToCallBtn,
      @NonNull LinearLayout transferDetailAddToCallContainer,
      @NonNull ImageView transferDetailAddToCallIcon,
      @NonNull ProgressBar transferDetailAddToCallProgress,
      @NonNull CobaltAvatarView transferDetailContactInitials,
      @NonNull TextView transferDetailContactName, @NonNull TextView transferDetailContactStatus,
      @NonNull ImageView transferDetailContactStatusIcon) {
    this.rootView = rootView;
    this.transferDetailAddToCallBtn = transferDetailAddToCallBtn;
    this.transferDetailAddToCallContainer = transferDetailAddToCallContainer;
    this.transferDetailAddToCallIcon = transferDetailAddToCallIcon;
    this.transferDetailAddToCallProgress = transferDetailAddToCallProgress;
    this.transferDetailContactInitials = transferDetailContactInitials;
    this.transferDetailContactName = transferDetailContactName;
    this.transferDetailContactStatus = transferDetailContactStatus;
    this.transferDetailContactStatusIcon = transferDetailContactStatusIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message "parent" before any inflation is attempted.
    Objects.requireNonNull(parent, "parent");
    // A non-null parent makes this call attach the layout's views to it directly.
    inflater.inflate(R.layout.transfer_details_view, parent);
    // The lookups run against the parent, so they also see any views already inside it.
    return bind(parent);
  }

  @NonNull
  public static TransferDetailsViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each lookup overwrites id before it runs, so at a break id names the view just sought and
    // not one found earlier. Example: with the first three present and
    // transferDetailAddToCallProgress missing, the break leaves id as
    // R.id.transferDetailAddToCallProgress and the last four views are never searched.
    missingId: {
      id = R.id.transferDetailAddToCallBtn;
      // findViewById casts to the declared type here, so a view with this id but another class
      // throws ClassCastException rather than breaking out.
      Button transferDetailAddToCallBtn = rootView.findViewById(id);
      if (transferDetailAddToCallBtn == null) {
        break missingId;
      }

      id = R.id.transferDetailAddToCallContainer;
      LinearLayout transferDetailAddToCallContainer = rootView.findViewById(id);
      if (transferDetailAddToCallContainer == null) {
        break missingId;
      }

      id = R.id.transferDetailAddToCallIcon;
      ImageView transferDetailAddToCallIcon = rootView.findViewById(id);
      if (transferDetailAddToCallIcon == null) {
        break missingId;
      }

      id = R.id.transferDetailAddToCallProgress;
      ProgressBar transferDetailAddToCallProgress = rootView.findViewById(id);
      if (transferDetailAddToCallProgress == null) {
        break missingId;
      }

      id = R.id.transferDetailContactInitials;
      CobaltAvatarView transferDetailContactInitials = rootView.findViewById(id);
      if (transferDetailContactInitials == null) {
        break missingId;
      }

      id = R.id.transferDetailContactName;
      TextView transferDetailContactName = rootView.findViewById(id);
      if (transferDetailContactName == null) {
        break missingId;
      }

      id = R.id.transferDetailContactStatus;
      TextView transferDetailContactStatus = rootView.findViewById(id);
      if (transferDetailContactStatus == null) {
        break missingId;
      }

      id = R.id.transferDetailContactStatusIcon;
      ImageView transferDetailContactStatusIcon = rootView.findViewById(id);
      if (transferDetailContactStatusIcon == null) {
        break missingId;
      }

      // Built only after all eight checks pass, which is what lets every public field be marked
      // @NonNull.
      return new TransferDetailsViewBinding(rootView, transferDetailAddToCallBtn,
          transferDetailAddToCallContainer, transferDetailAddToCallIcon,
          transferDetailAddToCallProgress, transferDetailContactInitials,
          transferDetailContactName, transferDetailContactStatus, transferDetailContactStatusIcon);
    }
    // The name reads like "com.jalvifen.agent:id/transferDetailContactName". An absent view
    // surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
