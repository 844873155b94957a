/*
 * Collects the seven controls of merge_on_call_utility_bar as typed fields: six ImageButtons and
 * one ProgressBar. inflate puts the layout's children directly into a caller's parent and binds on
 * that parent. bind looks each control up by id, in the order the fields are declared, and builds
 * the binding only when all are present. On the first miss it throws an NPE that names that id.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

/**
 * Binds merge_on_call_utility_bar. BaseCallFragment binds it on the root of fragment_on_call,
 * which includes this layout, so the views are found below that root.
 */
public final class MergeOnCallUtilityBarBinding implements ViewBinding {
  /**
   * Holds the view that was searched, the caller's parent when built through inflate, so getRoot
   * returns a plain View rather than a layout type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton dialpadButton;

  @NonNull
  public final ImageButton hangUpButton;

  @NonNull
  public final ImageButton moreOptionsButton;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final ImageButton onHoldButton;

  @NonNull
  public final ProgressBar onHoldLoading;

  @NonNull
  public final ImageButton speakerButton;

  /**
   * Called only from bind once every lookup has returned non-null.
   */
  private MergeOnCallUtilityBarBinding(@NonNull View rootView, @NonNull ImageButton dialpadButton,
      @NonNull ImageButton hangUpButton, @NonNull ImageButton moreOptionsButton,
      @NonNull ImageButton muteButton, @NonNull ImageButton onHoldButton,
      @NonNull ProgressBar onHoldLoading, @NonNull ImageButton speakerButton) {
    this.rootView = rootView;
    this.dialpadButton = dialpadButton;
    this.hangUpButton = hangUpButton;
    this.moreOptionsButton = moreOptionsButton;
    this.muteButton = muteButton;
    this.onHoldButton = onHoldButton;
    this.onHoldLoading = onHoldLoading;
    this.speakerButton = speakerButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is a merge: its views go straight into parent, which becomes the root.
   */
  @NonNull
  public static MergeOnCallUtilityBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front; without one the merge layout's children would have nowhere
    // to go.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this overload attaches the children to it; bind then finds them below
    // parent.
    inflater.inflate(R.layout.merge_on_call_utility_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static MergeOnCallUtilityBarBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this block, leaving id set to the id just tried;
    // the following lookups are skipped.
    missingId: {
      id = R.id.dialpadButton;
      ImageButton dialpadButton = rootView.findViewById(id);
      if (dialpadButton == null) {
        break missingId;
      }

      id = R.id.hangUpButton;
      ImageButton hangUpButton = rootView.findViewById(id);
      if (hangUpButton == null) {
        break missingId;
      }

      id = R.id.moreOptionsButton;
      ImageButton moreOptionsButton = rootView.findViewById(id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.muteButton;
      ImageButton muteButton = rootView.findViewById(id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.onHoldButton;
      ImageButton onHoldButton = rootView.findViewById(id);
      if (onHoldButton == null) {
        break missingId;
      }

      // The only lookup here typed as ProgressBar; the assignment casts the found view, so a view
      // of a different type under this id throws ClassCastException.
      id = R.id.onHoldLoading;
      ProgressBar onHoldLoading = rootView.findViewById(id);
      if (onHoldLoading == null) {
        break missingId;
      }

      id = R.id.speakerButton;
      ImageButton speakerButton = rootView.findViewById(id);
      if (speakerButton == null) {
        break missingId;
      }

      return new MergeOnCallUtilityBarBinding(rootView, dialpadButton, hangUpButton,
          moreOptionsButton, muteButton, onHoldButton, onHoldLoading, speakerButton);
    }
    // For example, if onHoldButton is absent, id is R.id.onHoldButton here and the message ends
    // with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
