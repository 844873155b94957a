/*
 * Binds the cobalt_card_button layout, a LinearLayout root with a WhitelabelImageView and a
 * TextView. The inflate path creates the views, optionally adds them to parent, then calls bind.
 * bind looks up cardButtonIcon first and cardButtonText second, so if both are missing the error
 * names only cardButtonIcon's id.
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
import com.jalvifen.agent.ui.WhitelabelImageView;

public final class CobaltCardButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WhitelabelImageView cardButtonIcon;

  @NonNull
  public final TextView cardButtonText;

  private CobaltCardButtonBinding(@NonNull LinearLayout rootView,
      @NonNull WhitelabelImageView cardButtonIcon, @NonNull TextView cardButtonText) {
    this.rootView = rootView;
    this.cardButtonIcon = cardButtonIcon;
    this.cardButtonText = cardButtonText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltCardButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltCardButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout_ attributes take effect;
    // the explicit addView afterwards needs parent to be non-null.
    View root = inflater.inflate(R.layout.cobalt_card_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltCardButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cardButtonIcon;
      WhitelabelImageView cardButtonIcon = rootView.findViewById(id);
      if (cardButtonIcon == null) {
        break missingId;
      }

      id = R.id.cardButtonText;
      TextView cardButtonText = rootView.findViewById(id);
      if (cardButtonText == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast to LinearLayout fails with
      // ClassCastException if rootView is some other type.
      return new CobaltCardButtonBinding((LinearLayout) rootView, cardButtonIcon, cardButtonText);
    }
    // getResourceName turns the int id into the package:type/entry form that is used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
