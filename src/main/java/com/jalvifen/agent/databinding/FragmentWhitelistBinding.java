/*
 * Binds the error image, the no-permission text and the OK button of the fragment_whitelist
 * layout. The inflate overloads create the layout and pass its root to bind. bind checks the three
 * ids in order and throws a NullPointerException naming the first one not found.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;

public final class FragmentWhitelistBinding implements ViewBinding {
  /**
   * Typed as plain View, so bind accepts a root of any class and needs no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView noPermissionText;

  @NonNull
  public final CobaltButton okButton;

  private FragmentWhitelistBinding(@NonNull View rootView, @NonNull ImageView errorImage,
      @NonNull TextView noPermissionText, @NonNull CobaltButton okButton) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.noPermissionText = noPermissionText;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWhitelistBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWhitelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.fragment_whitelist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWhitelistBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view. If only the text
    // view is absent, it is R.id.noPermissionText.
    missingId: {
      id = R.id.errorImage;
      ImageView errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.noPermissionText;
      TextView noPermissionText = rootView.findViewById(id);
      if (noPermissionText == null) {
        break missingId;
      }

      id = R.id.okButton;
      // A view with this id that is not a CobaltButton throws ClassCastException at this
      // assignment.
      CobaltButton okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      // Unlike the other bindings, rootView goes in as is, with no cast.
      return new FragmentWhitelistBinding(rootView, errorImage, noPermissionText, okButton);
    }
    // The numeric id is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
