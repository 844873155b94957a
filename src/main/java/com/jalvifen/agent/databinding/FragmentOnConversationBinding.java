/*
 * Wraps the views of the fragment_on_conversation layout in one object so callers reach them
 * through typed fields instead of repeated lookups. A caller either inflates the layout through
 * one of the two inflate overloads or hands an already inflated root to bind; both paths end in
 * bind, which resolves seven child views by ID and fails fast if any is absent. The resulting
 * instance holds final references only, so it reflects the view tree as it was when bound and is
 * used as a read-only holder afterwards.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltFullscreenLoadingErrorView;

/**
 * Implements ViewBinding so code written against that interface can call getRoot without knowing
 * the concrete layout.
 */
public final class FragmentOnConversationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CobaltFullscreenLoadingErrorView loadingOrError;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final EditText onConversationMessageContent;

  @NonNull
  public final View onConversationMessageContentLine;

  @NonNull
  public final ImageButton onConversationSendButton;

  @NonNull
  public final ProgressBar onConversationSendProgressBar;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentOnConversationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull CobaltFullscreenLoadingErrorView loadingOrError,
      @NonNull RecyclerView messageList, @NonNull EditText onConversationMessageContent,
      @NonNull View onConversationMessageContentLine,
      @NonNull ImageButton onConversationSendButton,
      @NonNull ProgressBar onConversationSendProgressBar) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.loadingOrError = loadingOrError;
    this.messageList = messageList;
    this.onConversationMessageContent = onConversationMessageContent;
    this.onConversationMessageContentLine = onConversationMessageContentLine;
    this.onConversationSendButton = onConversationSendButton;
    this.onConversationSendProgressBar = onConversationSendProgressBar;
  }

  /**
   * Returns the ConstraintLayout root; bind casts the passed view to this type, so a root of any
   * other class fails there with ClassCastException.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the inflated root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for it, but always with attach false
    // so the root is attached, if at all, by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_on_conversation, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads funnel into bind, so the missing-view check applies to freshly
    // inflated layouts too.
    return bind(root);
  }

  @NonNull
  public static FragmentOnConversationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id pointing at the first
    // view that was not found.
    missingId: {
      // The layout uses snake_case IDs such as loading_or_error while the fields use camelCase
      // names such as loadingOrError.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.loading_or_error;
      CobaltFullscreenLoadingErrorView loadingOrError = rootView.findViewById(id);
      if (loadingOrError == null) {
        break missingId;
      }

      id = R.id.message_list;
      RecyclerView messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.on_conversation_message_content;
      EditText onConversationMessageContent = rootView.findViewById(id);
      if (onConversationMessageContent == null) {
        break missingId;
      }

      id = R.id.on_conversation_message_content_line;
      View onConversationMessageContentLine = rootView.findViewById(id);
      if (onConversationMessageContentLine == null) {
        break missingId;
      }

      id = R.id.on_conversation_send_button;
      ImageButton onConversationSendButton = rootView.findViewById(id);
      if (onConversationSendButton == null) {
        break missingId;
      }

      id = R.id.on_conversation_send_progress_bar;
      ProgressBar onConversationSendProgressBar = rootView.findViewById(id);
      if (onConversationSendProgressBar == null) {
        break missingId;
      }

      // Reached only after all seven lookups returned non-null views.
      return new FragmentOnConversationBinding((ConstraintLayout) rootView, guideline,
          loadingOrError, messageList, onConversationMessageContent,
          onConversationMessageContentLine, onConversationSendButton,
          onConversationSendProgressBar);
    }
    // Turns the numeric ID into its resource name, of the form package:id/entry, so the exception
    // names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
