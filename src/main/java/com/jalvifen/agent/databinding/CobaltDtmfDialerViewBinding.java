/*
 * Collects typed references to the five views of the DTMF dialer layout: a clear button, a
 * background view, a CobaltDialerView, a ConstraintLayout container and a text input. inflate
 * places the layout's children directly into the given parent and then binds against that parent,
 * so getRoot returns the caller's own container rather than a new view. bind resolves the ids one
 * after another and stops at the first absent view.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.dialer.CobaltDialerView;

import java.util.Objects;

@SuppressWarnings("all")
public final class CobaltDtmfDialerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final View dialPadBackground;

  @NonNull
  public final CobaltDialerView dialerView;

  @NonNull
  public final ConstraintLayout dtmfContainer;

  @NonNull
  public final EditText dtmfInput;

  private CobaltDtmfDialerViewBinding(@NonNull View rootView, @NonNull ImageButton clearButton,
      @NonNull View dialPadBackground, @NonNull CobaltDialerView dialerView,
      @NonNull ConstraintLayout dtmfContainer, @NonNull EditText dtmfInput) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.dialPadBackground = dialPadBackground;
    this.dialerView = dialerView;
    this.dtmfContainer = dtmfContainer;
    this.dtmfInput = dtmfInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltDtmfDialerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because inflation attaches into it and it then serves as the root
    // that bind searches.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches when the parent is non-null, so the views are already
    // children of parent when bind runs.
    inflater.inflate(R.layout.cobalt_dtmf_dialer_view, parent);
    return CobaltDtmfDialerViewBinding.bind(parent);
  }

  @NonNull
  public static CobaltDtmfDialerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in declaration order, so the reported id depends on that order: if both
    // clearButton and dtmfInput are absent, the message names clearButton, since it is checked
    // first.
    missingId: {
      id = R.id.clearButton;
      ImageButton clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.dialPadBackground;
      View dialPadBackground = rootView.findViewById(id);
      if (dialPadBackground == null) {
        break missingId;
      }

      id = R.id.dialerView;
      // findViewById takes its type from the variable, so a view that has this id but is not a
      // CobaltDialerView raises ClassCastException here rather than the missing-view error.
      CobaltDialerView dialerView = rootView.findViewById(id);
      if (dialerView == null) {
        break missingId;
      }

      id = R.id.dtmfContainer;
      ConstraintLayout dtmfContainer = rootView.findViewById(id);
      if (dtmfContainer == null) {
        break missingId;
      }

      id = R.id.dtmfInput;
      EditText dtmfInput = rootView.findViewById(id);
      if (dtmfInput == null) {
        break missingId;
      }

      return new CobaltDtmfDialerViewBinding(rootView, clearButton, dialPadBackground, dialerView,
          dtmfContainer, dtmfInput);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
