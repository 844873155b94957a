/*
 * Gives typed access to the transfer bar's five controls: two CobaltButtons and three
 * ImageButtons, found under a ConstraintLayout root. Either inflate overload builds the root from
 * merge_on_transfer_utility_bar, attaches it to a parent only on request, and passes it to bind.
 * bind looks up each control by id, throws naming the first one absent, and casts the root only
 * after all lookups succeed.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;

/**
 * Binds merge_on_transfer_utility_bar. Despite its name the layout has a real root: it is included
 * with an id in fragment_on_call_transfer, and an include of a merge would keep no id.
 */
public final class MergeOnTransferUtilityBarBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return that type and callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltButton cancelButton;

  @NonNull
  public final ImageButton dialpadButton;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton speakerButton;

  @NonNull
  public final CobaltButton transferButton;

  private MergeOnTransferUtilityBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltButton cancelButton, @NonNull ImageButton dialpadButton,
      @NonNull ImageButton muteButton, @NonNull ImageButton speakerButton,
      @NonNull CobaltButton transferButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dialpadButton = dialpadButton;
    this.muteButton = muteButton;
    this.speakerButton = speakerButton;
    this.transferButton = transferButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeOnTransferUtilityBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams are made for the root, and nothing is attached; the caller
    // adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergeOnTransferUtilityBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by addView below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.merge_on_transfer_utility_bar, parent, false);
    // Only this flag decides attachment; with false the root stays detached even when parent is
    // non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergeOnTransferUtilityBarBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup control breaks out of this block with id still naming the view that failed.
    missingId: {
      id = R.id.cancelButton;
      // CobaltButton is a project view type; the assignment casts to it, so a view of another
      // class with this id throws ClassCastException.
      CobaltButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialpadButton;
      ImageButton dialpadButton = rootView.findViewById(id);
      if (dialpadButton == null) {
        break missingId;
      }

      id = R.id.muteButton;
      ImageButton muteButton = rootView.findViewById(id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.speakerButton;
      ImageButton speakerButton = rootView.findViewById(id);
      if (speakerButton == null) {
        break missingId;
      }

      id = R.id.transferButton;
      CobaltButton transferButton = rootView.findViewById(id);
      if (transferButton == null) {
        break missingId;
      }

      // This cast runs only after every child is found, so a missing child is reported before a
      // root of the wrong type could fail here.
      return new MergeOnTransferUtilityBarBinding((ConstraintLayout) rootView, cancelButton,
          dialpadButton, muteButton, speakerButton, transferButton);
    }
    // Turns the failing int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
