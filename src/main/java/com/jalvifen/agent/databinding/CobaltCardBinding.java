/*
 * Binds the cobalt_card layout: a LinearLayout root holding a TextView and a LinearLayout found by
 * id. inflate creates the tree, adds it to parent only when asked, and passes it to bind. bind
 * looks up both children and throws a NullPointerException naming the first missing one.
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

public final class CobaltCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cobaltCardContent;

  @NonNull
  public final TextView cobaltCardTitle;

  private CobaltCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cobaltCardContent, @NonNull TextView cobaltCardTitle) {
    this.rootView = rootView;
    this.cobaltCardContent = cobaltCardContent;
    this.cobaltCardTitle = cobaltCardTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given for layout-parameter resolution but not attached here; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cobalt_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cobaltCardContent;
      LinearLayout cobaltCardContent = rootView.findViewById(id);
      if (cobaltCardContent == null) {
        break missingId;
      }

      id = R.id.cobaltCardTitle;
      TextView cobaltCardTitle = rootView.findViewById(id);
      if (cobaltCardTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException even when both children are present.
      return new CobaltCardBinding((LinearLayout) rootView, cobaltCardContent, cobaltCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
