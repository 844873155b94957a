/*
 * Wraps the seven views of merge_loading_error in typed final fields so callers need no repeated
 * lookups. inflate adds the layout's children straight into a caller's ViewGroup and then hands
 * that group to bind. bind can also run alone on any view tree that already holds these children.
 * bind finds each child by id in a fixed order and builds the binding only when all seven are
 * found; otherwise it throws, naming the first id that was absent.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;

import java.util.Objects;

/**
 * Binds merge_loading_error, the children that CobaltFullscreenLoadingErrorView inflates into
 * itself.
 */
public final class MergeLoadingErrorBinding implements ViewBinding {
  /**
   * Not a view from this layout but whatever view was passed to bind, which is the inflate parent
   * when built through inflate, so it is typed only as View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView errorDescription;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView loadingErrorDescription;

  @NonNull
  public final TextView loadingErrorText;

  @NonNull
  public final Button retryButton;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private MergeLoadingErrorBinding(@NonNull View rootView, @NonNull TextView errorDescription,
      @NonNull ImageView errorImage, @NonNull TextView errorText, @NonNull ProgressBar loading,
      @NonNull TextView loadingErrorDescription, @NonNull TextView loadingErrorText,
      @NonNull Button retryButton) {
    this.rootView = rootView;
    this.errorDescription = errorDescription;
    this.errorImage = errorImage;
    this.errorText = errorText;
    this.loading = loading;
    this.loadingErrorDescription = loadingErrorDescription;
    this.loadingErrorText = loadingErrorText;
    this.retryButton = retryButton;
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
  public static MergeLoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws an NPE with the message "parent" before any inflation, since a merge layout has no
    // root of its own to inflate without a container.
    Objects.requireNonNull(parent, "parent");
    // This two-argument inflate attaches to a non-null parent, which a merge layout requires; the
    // returned view is parent itself, so the result is dropped and bind searches parent.
    inflater.inflate(R.layout.merge_loading_error, parent);
    return bind(parent);
  }

  @NonNull
  public static MergeLoadingErrorBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id just tried.
    // For example, if errorDescription is found but errorImage is not, id is R.id.errorImage when
    // control leaves the block, and errorText onward are never looked up.
    missingId: {
      id = R.id.errorDescription;
      TextView errorDescription = rootView.findViewById(id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.errorImage;
      ImageView errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loadingErrorDescription;
      TextView loadingErrorDescription = rootView.findViewById(id);
      if (loadingErrorDescription == null) {
        break missingId;
      }

      id = R.id.loadingErrorText;
      TextView loadingErrorText = rootView.findViewById(id);
      if (loadingErrorText == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      return new MergeLoadingErrorBinding(rootView, errorDescription, errorImage, errorText,
          loading, loadingErrorDescription, loadingErrorText, retryButton);
    }
    // getResourceName turns the int id into its full resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
