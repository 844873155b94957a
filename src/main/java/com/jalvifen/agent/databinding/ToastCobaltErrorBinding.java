/*
 * Inflates the toast_cobalt_error layout, whose root must be a FrameLayout, and exposes an inner
 * LinearLayout, two ImageViews and a TextView. The inflate overloads create a detached root, add
 * it to a parent only when asked, then pass it to bind. bind checks the four views in a fixed
 * order and fails with a NullPointerException naming the first id it cannot find.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

public final class ToastCobaltErrorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout toastContainer;

  @NonNull
  public final ImageView toastEndIcon;

  @NonNull
  public final ImageView toastStartIcon;

  @NonNull
  public final TextView toastText;

  private ToastCobaltErrorBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout toastContainer, @NonNull ImageView toastEndIcon,
      @NonNull ImageView toastStartIcon, @NonNull TextView toastText) {
    this.rootView = rootView;
    this.toastContainer = toastContainer;
    this.toastEndIcon = toastEndIcon;
    this.toastStartIcon = toastStartIcon;
    this.toastText = toastText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastCobaltErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false mean the root gets no layout params from a parent and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastCobaltErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is off in this call so the caller's flag alone decides; the parent still supplies
    // layout params. With a null parent and attachToParent true, the addView call below throws.
    View root = inflater.inflate(R.layout.toast_cobalt_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastCobaltErrorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.toastContainer;
      LinearLayout toastContainer = rootView.findViewById(id);
      if (toastContainer == null) {
        break missingId;
      }

      id = R.id.toastEndIcon;
      ImageView toastEndIcon = rootView.findViewById(id);
      if (toastEndIcon == null) {
        break missingId;
      }

      id = R.id.toastStartIcon;
      ImageView toastStartIcon = rootView.findViewById(id);
      if (toastStartIcon == null) {
        break missingId;
      }

      id = R.id.toastText;
      TextView toastText = rootView.findViewById(id);
      if (toastText == null) {
        break missingId;
      }

      // The FrameLayout cast needs the root type to match; any other type throws
      // ClassCastException before the binding exists.
      return new ToastCobaltErrorBinding((FrameLayout) rootView, toastContainer, toastEndIcon,
          toastStartIcon, toastText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
