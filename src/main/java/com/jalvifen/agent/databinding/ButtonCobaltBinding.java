/*
 * Binds the button_cobalt layout, which is inflated straight into a caller-supplied parent, and
 * exposes an ImageView, a ProgressBar and a TextView. Only one inflate form exists, and it needs a
 * parent. That parent becomes the binding root, and bind searches it for the three children,
 * throwing with the resource name of the first one missing.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

public final class ButtonCobaltBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView submitText;

  private ButtonCobaltBinding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull ProgressBar progressBar, @NonNull TextView submitText) {
    this.rootView = rootView;
    this.icon = icon;
    this.progressBar = progressBar;
    this.submitText = submitText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonCobaltBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the new views to parent, and bind then treats parent
    // itself as the root, so a null parent is rejected up front with the message parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.button_cobalt, parent);
    return bind(parent);
  }

  @NonNull
  public static ButtonCobaltBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submit_text;
      TextView submitText = rootView.findViewById(id);
      if (submitText == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so no cast of the root can fail here.
      return new ButtonCobaltBinding(rootView, icon, progressBar, submitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
