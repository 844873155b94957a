/*
 * Binds the phone dialer layout: a country button, a backspace image button, a CobaltDialerView
 * and a DialpadCustomEditText for the number. inflate puts the layout's children into the caller's
 * parent and binds against that parent, so the parent doubles as the root. bind finds the four ids
 * in order and throws on the first that is absent, naming it by its resource name.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.dialer.CobaltDialerView;
import com.jalvifen.agent.telephone.dialer.ui.DialpadCustomEditText;

import java.util.Objects;

@SuppressWarnings("all")
public final class CobaltPhoneDialerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button countryButton;

  @NonNull
  public final ImageButton dialPadBackspace;

  @NonNull
  public final CobaltDialerView mainPhoneDialerView;

  @NonNull
  public final DialpadCustomEditText phoneNumberInput;

  private CobaltPhoneDialerViewBinding(@NonNull View rootView, @NonNull Button countryButton,
      @NonNull ImageButton dialPadBackspace, @NonNull CobaltDialerView mainPhoneDialerView,
      @NonNull DialpadCustomEditText phoneNumberInput) {
    this.rootView = rootView;
    this.countryButton = countryButton;
    this.dialPadBackspace = dialPadBackspace;
    this.mainPhoneDialerView = mainPhoneDialerView;
    this.phoneNumberInput = phoneNumberInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltPhoneDialerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent cannot be null here: inflation attaches into it, and bind then searches it for
    // all four views.
    Objects.requireNonNull(parent, "parent");
    // Because a non-null parent is passed, the inflater attaches the children itself and this
    // call's return value is not needed.
    inflater.inflate(R.layout.cobalt_phone_dialer_view, parent);
    return CobaltPhoneDialerViewBinding.bind(parent);
  }

  @NonNull
  public static CobaltPhoneDialerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of checks fixes which id is reported: with both countryButton and phoneNumberInput
    // absent, the message names countryButton.
    missingId: {
      id = R.id.countryButton;
      Button countryButton = rootView.findViewById(id);
      if (countryButton == null) {
        break missingId;
      }

      id = R.id.dialPadBackspace;
      ImageButton dialPadBackspace = rootView.findViewById(id);
      if (dialPadBackspace == null) {
        break missingId;
      }

      id = R.id.mainPhoneDialerView;
      CobaltDialerView mainPhoneDialerView = rootView.findViewById(id);
      if (mainPhoneDialerView == null) {
        break missingId;
      }

      id = R.id.phoneNumberInput;
      // A view with this id of any class other than DialpadCustomEditText makes this assignment
      // throw ClassCastException instead of reaching the missing-view message.
      DialpadCustomEditText phoneNumberInput = rootView.findViewById(id);
      if (phoneNumberInput == null) {
        break missingId;
      }

      return new CobaltPhoneDialerViewBinding(rootView, countryButton, dialPadBackspace,
          mainPhoneDialerView, phoneNumberInput);
    }
    // The numeric id is converted to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
