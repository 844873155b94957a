/*
 * Gives typed access to the button_border_cobalt layout: a ConstraintLayout root holding a
 * WhitelabelImageView and two TextViews. inflate builds the tree, adds it to parent only when
 * asked, and passes it to bind. bind finds each child by id and throws with the resource name of
 * the first missing one. The fields are final, so a binding keeps the views that were found at
 * bind time.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.ui.WhitelabelImageView;

public final class ButtonBorderCobaltBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WhitelabelImageView icon;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView text;

  private ButtonBorderCobaltBinding(@NonNull ConstraintLayout rootView,
      @NonNull WhitelabelImageView icon, @NonNull TextView secondText, @NonNull TextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.secondText = secondText;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBorderCobaltBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonBorderCobaltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.button_border_cobalt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBorderCobaltBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The return inside this block is the only way out on success; falling past its end means a
    // lookup came back null, and id then holds that view's id.
    missingId: {
      id = R.id.icon;
      WhitelabelImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ButtonBorderCobaltBinding((ConstraintLayout) rootView, icon, secondText, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
