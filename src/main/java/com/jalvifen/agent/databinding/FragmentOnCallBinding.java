/*
 * Inflates R.layout.fragment_on_call, or binds an existing root, and looks up nine views by id:
 * two ImageViews, a ScrollView, two containers, three card views and a CobaltDTMFDialerView. A
 * tenth, included view is wrapped in its own WidgetHeaderCallBinding. bind is the sole path to the
 * private constructor, and both inflate overloads end there. The root is kept as a plain View and
 * never cast, so any root type is accepted.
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
import com.jalvifen.agent.telephone.oncall.ContactDetailsCardView;
import com.jalvifen.agent.telephone.oncall.ContextDetailsCardView;
import com.jalvifen.agent.telephone.oncall.RingGroupsCardView;

public final class FragmentOnCallBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class, so getRoot returns View and bind needs no cast on
   * the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView acceptButton;

  @NonNull
  public final ScrollView callCardsScrollView;

  @NonNull
  public final LinearLayout callControlsContainer;

  @NonNull
  public final RingGroupsCardView callRingGroupsCard;

  @NonNull
  public final ContactDetailsCardView contactDetailsCard;

  @NonNull
  public final ContextDetailsCardView contextDetailsCard;

  @NonNull
  public final CobaltDTMFDialerView dtmfDialPadView;

  @NonNull
  public final ImageView rejectButton;

  @NonNull
  public final ConstraintLayout utilityActionsContainer;

  /**
   * Stores the binding built from the included view rather than the view itself. Code reaches that
   * part of the screen through WidgetHeaderCallBinding.
   */
  @NonNull
  public final WidgetHeaderCallBinding widgetHeaderCall;

  private FragmentOnCallBinding(@NonNull View rootView, @NonNull ImageView acceptButton,
      @NonNull ScrollView callCardsScrollView, @NonNull LinearLayout callControlsContainer,
      @NonNull RingGroupsCardView callRingGroupsCard,
      @NonNull ContactDetailsCardView contactDetailsCard,
      @NonNull ContextDetailsCardView contextDetailsCard,
      @NonNull CobaltDTMFDialerView dtmfDialPadView, @NonNull ImageView rejectButton,
      @NonNull ConstraintLayout utilityActionsContainer,
      @NonNull WidgetHeaderCallBinding widgetHeaderCall) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.callCardsScrollView = callCardsScrollView;
    this.callControlsContainer = callControlsContainer;
    this.callRingGroupsCard = callRingGroupsCard;
    this.contactDetailsCard = contactDetailsCard;
    this.contextDetailsCard = contextDetailsCard;
    this.dtmfDialPadView = dtmfDialPadView;
    this.rejectButton = rejectButton;
    this.utilityActionsContainer = utilityActionsContainer;
    this.widgetHeaderCall = widgetHeaderCall;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned rather than the parent. The parent,
    // when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_on_call, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up views in field order. When several are missing, only the first of them is named in
   * the error.
   */
  @NonNull
  public static FragmentOnCallBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.acceptButton;
      ImageView acceptButton = rootView.findViewById(id);
      if (acceptButton == null) {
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

      id = R.id.callRingGroupsCard;
      RingGroupsCardView callRingGroupsCard = rootView.findViewById(id);
      if (callRingGroupsCard == null) {
        break missingId;
      }

      id = R.id.contactDetailsCard;
      ContactDetailsCardView contactDetailsCard = rootView.findViewById(id);
      if (contactDetailsCard == null) {
        break missingId;
      }

      id = R.id.contextDetailsCard;
      ContextDetailsCardView contextDetailsCard = rootView.findViewById(id);
      if (contextDetailsCard == null) {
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
      // The include is first checked as a plain View, so a missing include is reported with id
      // widgetHeaderCall, like any other view.
      View widgetHeaderCall = rootView.findViewById(id);
      if (widgetHeaderCall == null) {
        break missingId;
      }
      // The include is handed to WidgetHeaderCallBinding.bind only after it is found, and the
      // returned binding is what the field stores. This is the last lookup, so the nested bind
      // runs once all other views are known to exist.
      WidgetHeaderCallBinding binding_widgetHeaderCall = WidgetHeaderCallBinding.bind(widgetHeaderCall);

      // rootView is passed as it is. Unlike the bindings that cast their root, no
      // ClassCastException can arise here.
      return new FragmentOnCallBinding(rootView, acceptButton, callCardsScrollView,
          callControlsContainer, callRingGroupsCard, contactDetailsCard, contextDetailsCard,
          dtmfDialPadView, rejectButton, utilityActionsContainer, binding_widgetHeaderCall);
    }
    // Turns the saved id into its package:type/entry name for the message; the entry part is
    // rejectButton, for example, when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
