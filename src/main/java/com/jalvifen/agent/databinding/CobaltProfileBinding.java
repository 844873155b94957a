/*
 * Binds the profile layout, whose root must be a LinearLayout, to typed fields for a content
 * LinearLayout, a divider view and a title text view. inflate creates a new root, adds it to the
 * parent only when attachToParent is true, and then calls bind on that root. bind resolves the
 * three ids in order and casts the root only once all of them are found.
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

@SuppressWarnings("all")
public final class CobaltProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cobaltProfileContent;

  @NonNull
  public final View cobaltProfileDivider;

  @NonNull
  public final TextView cobaltProfileTitle;

  private CobaltProfileBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cobaltProfileContent, @NonNull View cobaltProfileDivider,
      @NonNull TextView cobaltProfileTitle) {
    this.rootView = rootView;
    this.cobaltProfileContent = cobaltProfileContent;
    this.cobaltProfileDivider = cobaltProfileDivider;
    this.cobaltProfileTitle = cobaltProfileTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent no layout params are derived from a container, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CobaltProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, which
    // bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.cobalt_profile, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so that combination needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CobaltProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cobaltProfileContent;
      LinearLayout cobaltProfileContent = rootView.findViewById(id);
      if (cobaltProfileContent == null) {
        break missingId;
      }

      id = R.id.cobaltProfileDivider;
      View cobaltProfileDivider = rootView.findViewById(id);
      if (cobaltProfileDivider == null) {
        break missingId;
      }

      id = R.id.cobaltProfileTitle;
      TextView cobaltProfileTitle = rootView.findViewById(id);
      if (cobaltProfileTitle == null) {
        break missingId;
      }

      // Any root that is not a LinearLayout makes this cast throw ClassCastException after all
      // three lookups succeed.
      return new CobaltProfileBinding((LinearLayout) rootView, cobaltProfileContent,
          cobaltProfileDivider, cobaltProfileTitle);
    }
    // The exception message carries the full resource name of the first absent id, for example the
    // divider's name when only the divider is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
