/*
 * Binds an agent account screen: a custom toolbar, the agent's initials, name and role, a logo
 * image, a status text and list, a version text, a feedback button and logout controls. Three
 * views, lineDivider, progressBar and scrollView, may be absent from the inflated layout, so their
 * fields can be null. Every other field is non-null once bind succeeds. inflate builds the layout
 * without attaching, adds it to parent on request and passes it to bind. bind returns a binding
 * only when all thirteen required views are found.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.ui.ToolbarLiftOnScroll;
import com.jalvifen.agent.ui.WhitelabelImageView;

public final class FragmentAgentAccountBinding implements ViewBinding {
  /**
   * Kept as plain View, and bind does no cast, so the layout's root may be of any view class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ToolbarLiftOnScroll agentAccountToolbar;

  @NonNull
  public final TextView agentInitials;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView agentRole;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton feedbackButton;

  /**
   * Null when the inflated layout has no view with this ID, so callers must check it before use.
   */
  @Nullable
  public final View lineDivider;

  @NonNull
  public final WhitelabelImageView logoImageView;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final ImageView logoutButtonImage;

  @NonNull
  public final ProgressBar logoutProgressBar;

  /**
   * May be null like lineDivider. It is separate from logoutProgressBar, which is always present
   * after bind.
   */
  @Nullable
  public final ProgressBar progressBar;

  /**
   * May be null, so any code that scrolls this view or listens to its scrolling has to handle its
   * absence.
   */
  @Nullable
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RecyclerView statusesList;

  @NonNull
  public final TextView versionText;

  private FragmentAgentAccountBinding(@NonNull View rootView,
      @NonNull ToolbarLiftOnScroll agentAccountToolbar, @NonNull TextView agentInitials,
      @NonNull TextView agentName, @NonNull TextView agentRole, @NonNull View divider,
      @NonNull ImageButton feedbackButton, @Nullable View lineDivider,
      @NonNull WhitelabelImageView logoImageView, @NonNull Button logoutButton,
      @NonNull ImageView logoutButtonImage, @NonNull ProgressBar logoutProgressBar,
      @Nullable ProgressBar progressBar, @Nullable NestedScrollView scrollView,
      @NonNull TextView statusText, @NonNull RecyclerView statusesList,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.agentAccountToolbar = agentAccountToolbar;
    this.agentInitials = agentInitials;
    this.agentName = agentName;
    this.agentRole = agentRole;
    this.divider = divider;
    this.feedbackButton = feedbackButton;
    this.lineDivider = lineDivider;
    this.logoImageView = logoImageView;
    this.logoutButton = logoutButton;
    this.logoutButtonImage = logoutButtonImage;
    this.logoutProgressBar = logoutProgressBar;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.statusText = statusText;
    this.statusesList = statusesList;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, with parent supplying layout parameters only.
    // attachToParent true therefore needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_agent_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgentAccountBinding bind(@NonNull View rootView) {
    // Looks up each view; lineDivider, progressBar and scrollView are optional, the first
    // missing required one is reported by its resource name.
    int id;
    // Each required lookup stores its ID in id first, so a break leaves id naming the view that
    // was not found and skips the return.
    missingId: {
      id = R.id.agentAccountToolbar;
      ToolbarLiftOnScroll agentAccountToolbar = rootView.findViewById(id);
      if (agentAccountToolbar == null) {
        break missingId;
      }

      id = R.id.agentInitials;
      TextView agentInitials = rootView.findViewById(id);
      if (agentInitials == null) {
        break missingId;
      }

      id = R.id.agentName;
      TextView agentName = rootView.findViewById(id);
      if (agentName == null) {
        break missingId;
      }

      id = R.id.agentRole;
      TextView agentRole = rootView.findViewById(id);
      if (agentRole == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.feedbackButton;
      ImageButton feedbackButton = rootView.findViewById(id);
      if (feedbackButton == null) {
        break missingId;
      }

      // Optional lookups pass the ID directly, never assign id and never break. A missing
      // lineDivider just becomes a null field, and id keeps the previous required ID.
      View lineDivider = rootView.findViewById(R.id.lineDivider);

      id = R.id.logoImageView;
      WhitelabelImageView logoImageView = rootView.findViewById(id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = rootView.findViewById(id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.logoutButtonImage;
      ImageView logoutButtonImage = rootView.findViewById(id);
      if (logoutButtonImage == null) {
        break missingId;
      }

      id = R.id.logoutProgressBar;
      ProgressBar logoutProgressBar = rootView.findViewById(id);
      if (logoutProgressBar == null) {
        break missingId;
      }

      // progressBar and scrollView follow the same optional pattern. Both are looked up no matter
      // what earlier optional lookups returned.
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);

      NestedScrollView scrollView = rootView.findViewById(R.id.scrollView);

      id = R.id.statusText;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.statusesList;
      RecyclerView statusesList = rootView.findViewById(id);
      if (statusesList == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = rootView.findViewById(id);
      if (versionText == null) {
        break missingId;
      }

      // The argument order must match the constructor. Several arguments share a type, such as
      // agentInitials and agentName, so a swap would compile but assign views to the wrong fields.
      return new FragmentAgentAccountBinding(rootView, agentAccountToolbar, agentInitials,
          agentName, agentRole, divider, feedbackButton, lineDivider, logoImageView, logoutButton,
          logoutButtonImage, logoutProgressBar, progressBar, scrollView, statusText, statusesList,
          versionText);
    }
    // If only versionText were missing, every earlier check would pass and id would be
    // R.id.versionText, giving a message ending in id/versionText. A missing optional view never
    // reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
