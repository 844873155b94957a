/*
 * Holds typed references to the two text views of the dialer key layout, found by id inside a view
 * tree. inflate adds the layout's children straight into the caller's parent and hands that parent
 * to bind, so the binding's root is the parent itself. bind looks each id up in a fixed order and
 * either builds the binding or throws, naming the first id it could not find.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

@SuppressWarnings("all")
public final class CobaltDialerKeyViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView dialpadKeyLetters;

  @NonNull
  public final TextView dialpadKeyNumber;

  private CobaltDialerKeyViewBinding(@NonNull View rootView,
      @NonNull TextView dialpadKeyLetters, @NonNull TextView dialpadKeyNumber) {
    this.rootView = rootView;
    this.dialpadKeyLetters = dialpadKeyLetters;
    this.dialpadKeyNumber = dialpadKeyNumber;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltDialerKeyViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message "parent" when no container is given, because the parent
    // becomes the root that bind searches.
    Objects.requireNonNull(parent, "parent");
    // With a non-null parent this overload attaches the inflated views to it, so its return value
    // is not kept and bind works from parent.
    inflater.inflate(R.layout.cobalt_dialer_key_view, parent);
    return CobaltDialerKeyViewBinding.bind(parent);
  }

  @NonNull
  public static CobaltDialerKeyViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialpadKeyLetters;
      TextView dialpadKeyLetters = rootView.findViewById(id);
      if (dialpadKeyLetters == null) {
        break missingId;
      }

      id = R.id.dialpadKeyNumber;
      TextView dialpadKeyNumber = rootView.findViewById(id);
      if (dialpadKeyNumber == null) {
        break missingId;
      }

      return new CobaltDialerKeyViewBinding(rootView, dialpadKeyLetters, dialpadKeyNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if dialpadKeyLetters is found but dialpadKeyNumber is not, id still holds
    // R.id.dialpadKeyNumber here and the message ends with that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
