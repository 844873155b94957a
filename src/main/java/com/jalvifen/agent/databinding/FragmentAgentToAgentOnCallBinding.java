/*
 * Binds the agent-to-agent on-call screen: accept and reject controls, an image, a scrolling
 * call-card area, a control row, a DTMF dial pad, a utility-action container and an included
 * header. inflate delegates to bind, which checks eight views in declaration order and stops at
 * the first absent one. The included header is not exposed as a raw view. It is wrapped in its own
 * WidgetHeaderCallBinding, so callers reach its children through that nested object.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.dialer.dtmf.CobaltDTMFDialerView;

@SuppressWarnings("NullableProblems")
public final class FragmentAgentToAgentOnCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView acceptButton;

  @NonNull
  public final ImageView agentToAgentOnCallImage;

  @NonNull
  public final ScrollView callCardsScrollView;

  @NonNull
  public final LinearLayout callControlsContainer;

  @NonNull
  public final CobaltDTMFDialerView dtmfDialPadView;

  @NonNull
  public final ImageView rejectButton;

  @NonNull
  public final ConstraintLayout utilityActionsContainer;

  /**
   * Nested binding for the included header layout, created during bind from the view found under
   * widgetHeaderCall.
   */
  @NonNull
  public final WidgetHeaderCallBinding widgetHeaderCall;

  /**
   * Private so that instances come only from bind, after every required reference has been checked
   * non-null.
   */
  private FragmentAgentToAgentOnCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView acceptButton, @NonNull ImageView agentToAgentOnCallImage,
      @NonNull ScrollView callCardsScrollView, @NonNull LinearLayout callControlsContainer,
      @NonNull CobaltDTMFDialerView dtmfDialPadView, @NonNull ImageView rejectButton,
      @NonNull ConstraintLayout utilityActionsContainer,
      @NonNull WidgetHeaderCallBinding widgetHeaderCall) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.agentToAgentOnCallImage = agentToAgentOnCallImage;
    this.callCardsScrollView = callCardsScrollView;
    this.callControlsContainer = callControlsContainer;
    this.dtmfDialPadView = dtmfDialPadView;
    this.rejectButton = rejectButton;
    this.utilityActionsContainer = utilityActionsContainer;
    this.widgetHeaderCall = widgetHeaderCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgentToAgentOnCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgentToAgentOnCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout parameters while leaving
    // attachment to the addView step. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_agent_to_agent_on_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgentToAgentOnCallBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one jumps to the error below.
    int id;
    // A failed check breaks out of this block with id still set to the view that was missing,
    // skipping the constructor.
    missingId: {
      id = R.id.acceptButton;
      ImageView acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.agentToAgentOnCallImage;
      ImageView agentToAgentOnCallImage = rootView.findViewById(id);
      if (agentToAgentOnCallImage == null) {
        break missingId;
      }

      id = R.id.callCardsScrollView;
      ScrollView callCardsScrollView = rootView.findViewById(id);
      if (callCardsScrollView == null) {
        break missingId;
      }

      id = R.id.callControlsContainer;
      LinearLayout callControlsContainer = rootView.findViewById(id);
      if (callControlsContainer == null) {
        break missingId;
      }

      id = R.id.dtmfDialPadView;
      CobaltDTMFDialerView dtmfDialPadView = rootView.findViewById(id);
      if (dtmfDialPadView == null) {
        break missingId;
      }

      id = R.id.rejectButton;
      ImageView rejectButton = rootView.findViewById(id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.utilityActionsContainer;
      ConstraintLayout utilityActionsContainer = rootView.findViewById(id);
      if (utilityActionsContainer == null) {
        break missingId;
      }

      id = R.id.widgetHeaderCall;
      // Looked up as a plain View because it is the root of an included layout, which is then
      // wrapped below.
      View widgetHeaderCall = rootView.findViewById(id);
      if (widgetHeaderCall == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives an existing view.
      WidgetHeaderCallBinding binding_widgetHeaderCall = WidgetHeaderCallBinding.bind(widgetHeaderCall);

      // The root cast assumes a ConstraintLayout root; any other root type throws
      // ClassCastException here.
      return new FragmentAgentToAgentOnCallBinding((ConstraintLayout) rootView, acceptButton,
          agentToAgentOnCallImage, callCardsScrollView, callControlsContainer, dtmfDialPadView,
          rejectButton, utilityActionsContainer, binding_widgetHeaderCall);
    }
    // For example, if dtmfDialPadView is absent, id still holds R.id.dtmfDialPadView and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
