/*
 * Holds direct references to the views of the agent info layout so callers can reach them without
 * repeated lookups. Both inflate overloads inflate the layout and hand the root to bind, which
 * resolves each view by ID and fails fast if one is absent. bind can also be called alone on a
 * view that is already inflated. The instance is immutable once built, and getRoot returns the
 * top-level ConstraintLayout.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.ui.CircleShapeView;

@SuppressWarnings("NullableProblems")
public final class FragmentAgentInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleShapeView agentAvatar;

  /**
   * Not a separate child: bind fills this with the root view itself, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout agentInfoContainer;

  @NonNull
  public final TextView agentInitials;

  @NonNull
  public final TextView agentName;

  @NonNull
  public final TextView agentStatus;

  @NonNull
  public final CobaltButton buttonAgentCall;

  @NonNull
  public final AppCompatImageView statusView;

  private FragmentAgentInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleShapeView agentAvatar, @NonNull ConstraintLayout agentInfoContainer,
      @NonNull TextView agentInitials, @NonNull TextView agentName, @NonNull TextView agentStatus,
      @NonNull CobaltButton buttonAgentCall, @NonNull AppCompatImageView statusView) {
    this.rootView = rootView;
    this.agentAvatar = agentAvatar;
    this.agentInfoContainer = agentInfoContainer;
    this.agentInitials = agentInitials;
    this.agentName = agentName;
    this.agentStatus = agentStatus;
    this.buttonAgentCall = buttonAgentCall;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the parent only supplies layout parameters, then adds the root
   * by hand when asked. Passing attachToParent true with a null parent fails at addView with a
   * NullPointerException.
   */
  @NonNull
  public static FragmentAgentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_agent_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgentInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one jumps to the error below.
    int id;
    // The labeled block lets every failed lookup exit to one shared error path, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.agentAvatar;
      CircleShapeView agentAvatar = rootView.findViewById(id);
      if (agentAvatar == null) {
        break missingId;
      }

      // The root is cast rather than searched for; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout agentInfoContainer = (ConstraintLayout) rootView;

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

      id = R.id.agentStatus;
      TextView agentStatus = rootView.findViewById(id);
      if (agentStatus == null) {
        break missingId;
      }

      id = R.id.buttonAgentCall;
      CobaltButton buttonAgentCall = rootView.findViewById(id);
      if (buttonAgentCall == null) {
        break missingId;
      }

      id = R.id.statusView;
      AppCompatImageView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      return new FragmentAgentInfoBinding((ConstraintLayout) rootView, agentAvatar,
          agentInfoContainer, agentInitials, agentName, agentStatus, buttonAgentCall, statusView);
    }
    // Turns the last attempted ID into its full resource name. For example, a missing agentName
    // yields a name ending in id/agentName, so the message points to the first absent view in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
