/*
 * Gives typed access to the loadingText view of progressview_cobalt. inflate puts that layout's
 * children into a caller-given parent and binds on the parent. bind throws, naming the id, if
 * loadingText is not found below the given view.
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

/**
 * Binds progressview_cobalt, the children that CobaltProgressView inflates into itself.
 */
public final class ProgressviewCobaltBinding implements ViewBinding {
  /**
   * The view searched by bind, the inflate parent when built through inflate, so its type is only
   * View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView loadingText;

  private ProgressviewCobaltBinding(@NonNull View rootView, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.loadingText = loadingText;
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
  public static ProgressviewCobaltBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast on a null parent, because the merge layout's children can only go into an
    // existing container.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.progressview_cobalt, parent);
    return bind(parent);
  }

  @NonNull
  public static ProgressviewCobaltBinding bind(@NonNull View rootView) {
    int id;
    // There is one lookup, so leaving this block means loadingText was missing and id names it.
    missingId: {
      id = R.id.loadingText;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      return new ProgressviewCobaltBinding(rootView, loadingText);
    }
    // Gives the exception the resource name of loadingText in place of its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
