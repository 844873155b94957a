/*
 * Binds the fragment_dialer layout, exposing eleven child views as public final fields, several of
 * them custom view classes. Both inflate overloads funnel into bind, which resolves each child by
 * ID under the root in a fixed order. bind then passes the views to the private constructor; the
 * first missing ID instead ends in a NullPointerException naming it. The root must be a
 * ConstraintLayout, both for the cast in bind and for getRoot's return type.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;
import com.jalvifen.agent.cobalt.dialer.phone.CobaltMainPhoneDialerView;
import com.jalvifen.agent.ui.WhitelabelImageView;

public final class FragmentDialerBinding implements ViewBinding {
  /**
   * getRoot's return value, the same object bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CobaltButton buttonDial;

  @NonNull
  public final TextView dialPadErrorMessage;

  @NonNull
  public final Toolbar dialPadToolbar;

  @NonNull
  public final TextView outboundCallerId;

  @NonNull
  public final LinearLayout outboundCallerIdContainer;

  @NonNull
  public final LinearLayout outboundCallerIdError;

  @NonNull
  public final ProgressBar outboundCallerIdLoading;

  @NonNull
  public final WhitelabelImageView outboundCallerIdSelection;

  @NonNull
  public final CobaltMainPhoneDialerView phoneDialerView;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final TextView showErrorText;

  /**
   * The NonNull annotations hold because bind passes each view only after checking it against
   * null.
   */
  private FragmentDialerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CobaltButton buttonDial, @NonNull TextView dialPadErrorMessage,
      @NonNull Toolbar dialPadToolbar, @NonNull TextView outboundCallerId,
      @NonNull LinearLayout outboundCallerIdContainer,
      @NonNull LinearLayout outboundCallerIdError, @NonNull ProgressBar outboundCallerIdLoading,
      @NonNull WhitelabelImageView outboundCallerIdSelection,
      @NonNull CobaltMainPhoneDialerView phoneDialerView, @NonNull TextView retryButton,
      @NonNull TextView showErrorText) {
    this.rootView = rootView;
    this.buttonDial = buttonDial;
    this.dialPadErrorMessage = dialPadErrorMessage;
    this.dialPadToolbar = dialPadToolbar;
    this.outboundCallerId = outboundCallerId;
    this.outboundCallerIdContainer = outboundCallerIdContainer;
    this.outboundCallerIdError = outboundCallerIdError;
    this.outboundCallerIdLoading = outboundCallerIdLoading;
    this.outboundCallerIdSelection = outboundCallerIdSelection;
    this.phoneDialerView = phoneDialerView;
    this.retryButton = retryButton;
    this.showErrorText = showErrorText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so root is the layout's top view; the parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_dialer, parent, false);
    if (attachToParent) {
      // addView is called on parent directly, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialerBinding bind(@NonNull View rootView) {
    // Set before each lookup and left unchanged by a break, so it names the ID that failed.
    int id;
    missingId: {
      id = R.id.buttonDial;
      // The generic findViewById casts to CobaltButton; a different view class under this ID
      // throws a ClassCastException instead of the missing-ID error.
      CobaltButton buttonDial = rootView.findViewById(id);
      if (buttonDial == null) {
        break missingId;
      }

      id = R.id.dialPadErrorMessage;
      TextView dialPadErrorMessage = rootView.findViewById(id);
      if (dialPadErrorMessage == null) {
        break missingId;
      }

      id = R.id.dialPadToolbar;
      Toolbar dialPadToolbar = rootView.findViewById(id);
      if (dialPadToolbar == null) {
        break missingId;
      }

      id = R.id.outboundCallerId;
      TextView outboundCallerId = rootView.findViewById(id);
      if (outboundCallerId == null) {
        break missingId;
      }

      id = R.id.outboundCallerIdContainer;
      LinearLayout outboundCallerIdContainer = rootView.findViewById(id);
      if (outboundCallerIdContainer == null) {
        break missingId;
      }

      id = R.id.outboundCallerIdError;
      LinearLayout outboundCallerIdError = rootView.findViewById(id);
      if (outboundCallerIdError == null) {
        break missingId;
      }

      id = R.id.outboundCallerIdLoading;
      ProgressBar outboundCallerIdLoading = rootView.findViewById(id);
      if (outboundCallerIdLoading == null) {
        break missingId;
      }

      id = R.id.outboundCallerIdSelection;
      // Lookups run in this fixed order, so if both outboundCallerIdSelection and retryButton are
      // missing, only outboundCallerIdSelection is reported.
      WhitelabelImageView outboundCallerIdSelection = rootView.findViewById(id);
      if (outboundCallerIdSelection == null) {
        break missingId;
      }

      id = R.id.phoneDialerView;
      CobaltMainPhoneDialerView phoneDialerView = rootView.findViewById(id);
      if (phoneDialerView == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.showErrorText;
      TextView showErrorText = rootView.findViewById(id);
      if (showErrorText == null) {
        break missingId;
      }

      // Runs only after all eleven lookups return views; casting rootView throws unless the
      // layout's top view is a ConstraintLayout.
      return new FragmentDialerBinding((ConstraintLayout) rootView, buttonDial, dialPadErrorMessage,
          dialPadToolbar, outboundCallerId, outboundCallerIdContainer, outboundCallerIdError,
          outboundCallerIdLoading, outboundCallerIdSelection, phoneDialerView, retryButton,
          showErrorText);
    }
    // getResourceName gives the full name of the missing ID, e.g. for R.id.showErrorText a name
    // ending in id/showErrorText, which concat appends to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
