/*
 * Inflates R.layout.fragment_on_call_transfer, or binds an existing ConstraintLayout root. It
 * finds a CobaltDTMFDialerView, a TransferCardView and a ConstraintLayout, plus two included
 * views, each wrapped in its own binding class before it is stored. bind is the only caller of the
 * private constructor, and the inflate overloads reach it after inflating. The nested binds are
 * interleaved with the plain lookups in field order, so their work happens before later views are
 * checked.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.dialer.dtmf.CobaltDTMFDialerView;
import com.jalvifen.agent.telephone.transfer.TransferCardView;

public final class FragmentOnCallTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltDTMFDialerView dtmfDialPadView;

  /**
   * Holds the MergeOnTransferUtilityBarBinding built from the view with that id, not the view
   * itself.
   */
  @NonNull
  public final MergeOnTransferUtilityBarBinding mergeOnTransferUtilityBar;

  @NonNull
  public final TransferCardView transferCard;

  @NonNull
  public final ConstraintLayout utilityActionsContainer;

  @NonNull
  public final WidgetHeaderCallBinding widgetHeaderCall;

  private FragmentOnCallTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltDTMFDialerView dtmfDialPadView,
      @NonNull MergeOnTransferUtilityBarBinding mergeOnTransferUtilityBar,
      @NonNull TransferCardView transferCard,
      @NonNull ConstraintLayout utilityActionsContainer,
      @NonNull WidgetHeaderCallBinding widgetHeaderCall) {
    this.rootView = rootView;
    this.dtmfDialPadView = dtmfDialPadView;
    this.mergeOnTransferUtilityBar = mergeOnTransferUtilityBar;
    this.transferCard = transferCard;
    this.utilityActionsContainer = utilityActionsContainer;
    this.widgetHeaderCall = widgetHeaderCall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnCallTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnCallTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so bind receives the layout root even when a parent is
    // given.
    View root = inflater.inflate(R.layout.fragment_on_call_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnCallTransferBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dtmfDialPadView;
      CobaltDTMFDialerView dtmfDialPadView = rootView.findViewById(id);
      if (dtmfDialPadView == null) {
        break missingId;
      }

      // The included view is looked up as a plain View first. If it is absent, the error names
      // mergeOnTransferUtilityBar before any nested bind is attempted.
      id = R.id.mergeOnTransferUtilityBar;
      View mergeOnTransferUtilityBar = rootView.findViewById(id);
      if (mergeOnTransferUtilityBar == null) {
        break missingId;
      }
      // This nested bind runs before transferCard, utilityActionsContainer and widgetHeaderCall
      // are checked. It therefore runs even when one of those later views is missing and bind then
      // throws.
      MergeOnTransferUtilityBarBinding binding_mergeOnTransferUtilityBar = MergeOnTransferUtilityBarBinding.bind(mergeOnTransferUtilityBar);

      id = R.id.transferCard;
      TransferCardView transferCard = rootView.findViewById(id);
      if (transferCard == null) {
        break missingId;
      }

      id = R.id.utilityActionsContainer;
      ConstraintLayout utilityActionsContainer = rootView.findViewById(id);
      if (utilityActionsContainer == null) {
        break missingId;
      }

      id = R.id.widgetHeaderCall;
      View widgetHeaderCall = rootView.findViewById(id);
      if (widgetHeaderCall == null) {
        break missingId;
      }
      WidgetHeaderCallBinding binding_widgetHeaderCall = WidgetHeaderCallBinding.bind(widgetHeaderCall);

      // Reached only with all five views found. Because of the cast, a root other than a
      // ConstraintLayout ends in ClassCastException.
      return new FragmentOnCallTransferBinding((ConstraintLayout) rootView, dtmfDialPadView,
          binding_mergeOnTransferUtilityBar, transferCard, utilityActionsContainer,
          binding_widgetHeaderCall);
    }
    // getResourceName supplies the readable name of whichever of the five ids failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
