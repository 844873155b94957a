/*
 * Inflates R.layout.fragment_on_call_more_options, whose root is a LinearLayout, or binds such a
 * root, and exposes its four TextViews as public final fields. Both inflate overloads lead to
 * bind. bind builds the binding only when all four views are found, and otherwise throws an
 * exception naming the first missing one.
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

public final class FragmentOnCallMoreOptionsBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, which matches the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blindTransferButton;

  @NonNull
  public final TextView keypadButton;

  @NonNull
  public final TextView recordingButton;

  @NonNull
  public final TextView warmTransferButton;

  private FragmentOnCallMoreOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView blindTransferButton, @NonNull TextView keypadButton,
      @NonNull TextView recordingButton, @NonNull TextView warmTransferButton) {
    this.rootView = rootView;
    this.blindTransferButton = blindTransferButton;
    this.keypadButton = keypadButton;
    this.recordingButton = recordingButton;
    this.warmTransferButton = warmTransferButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnCallMoreOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnCallMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the layout root. It is added to the parent
    // afterwards only when the caller asks.
    View root = inflater.inflate(R.layout.fragment_on_call_more_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnCallMoreOptionsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checks run in the order blindTransferButton, keypadButton, recordingButton,
    // warmTransferButton. If both keypadButton and warmTransferButton were absent, the message
    // would name keypadButton.
    missingId: {
      id = R.id.blindTransferButton;
      TextView blindTransferButton = rootView.findViewById(id);
      if (blindTransferButton == null) {
        break missingId;
      }

      id = R.id.keypadButton;
      TextView keypadButton = rootView.findViewById(id);
      if (keypadButton == null) {
        break missingId;
      }

      id = R.id.recordingButton;
      TextView recordingButton = rootView.findViewById(id);
      if (recordingButton == null) {
        break missingId;
      }

      id = R.id.warmTransferButton;
      TextView warmTransferButton = rootView.findViewById(id);
      if (warmTransferButton == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new FragmentOnCallMoreOptionsBinding((LinearLayout) rootView, blindTransferButton,
          keypadButton, recordingButton, warmTransferButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
