/*
 * Binds the SMS phone input layout to ten typed views: a number container, a country button with
 * arrow, code and flag, an error row with icon and text, a guiding label and a CobaltEditText
 * holding the number. inflate puts the layout's children straight into the caller's parent and
 * binds that parent, so getRoot returns the caller's container and is typed as View. bind resolves
 * the ten ids in a fixed order and either builds the binding or throws, naming the first absent
 * id.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltEditText;

import java.util.Objects;

@SuppressWarnings("all")
public final class CobaltSmsPhoneInputBinding implements ViewBinding {
  /**
   * Set to whatever view bind received; when built through inflate this is the parent passed in,
   * not a view of the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout phoneNumberContainer;

  @NonNull
  public final LinearLayout phoneNumberCountryButton;

  @NonNull
  public final ImageView phoneNumberCountryButtonArrow;

  @NonNull
  public final TextView phoneNumberCountryButtonCode;

  @NonNull
  public final ImageView phoneNumberCountryButtonFlag;

  @NonNull
  public final LinearLayout phoneNumberError;

  @NonNull
  public final ImageView phoneNumberErrorIcon;

  @NonNull
  public final TextView phoneNumberErrorText;

  @NonNull
  public final TextView phoneNumberGuidingLabel;

  @NonNull
  public final CobaltEditText phoneNumberValue;

  private CobaltSmsPhoneInputBinding(@NonNull View rootView,
      @NonNull LinearLayout phoneNumberContainer,
      @NonNull LinearLayout phoneNumberCountryButton,
      @NonNull ImageView phoneNumberCountryButtonArrow,
      @NonNull TextView phoneNumberCountryButtonCode,
      @NonNull ImageView phoneNumberCountryButtonFlag, @NonNull LinearLayout phoneNumberError,
      @NonNull ImageView phoneNumberErrorIcon, @NonNull TextView phoneNumberErrorText,
      @NonNull TextView phoneNumberGuidingLabel, @NonNull CobaltEditText phoneNumberValue) {
    this.rootView = rootView;
    this.phoneNumberContainer = phoneNumberContainer;
    this.phoneNumberCountryButton = phoneNumberCountryButton;
    this.phoneNumberCountryButtonArrow = phoneNumberCountryButtonArrow;
    this.phoneNumberCountryButtonCode = phoneNumberCountryButtonCode;
    this.phoneNumberCountryButtonFlag = phoneNumberCountryButtonFlag;
    this.phoneNumberError = phoneNumberError;
    this.phoneNumberErrorIcon = phoneNumberErrorIcon;
    this.phoneNumberErrorText = phoneNumberErrorText;
    this.phoneNumberGuidingLabel = phoneNumberGuidingLabel;
    this.phoneNumberValue = phoneNumberValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltSmsPhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout's views are attached into it and it becomes the
    // root bind searches.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches when the parent is non-null, so the return value is not
    // needed here.
    inflater.inflate(R.layout.cobalt_sms_phone_input, parent);
    return CobaltSmsPhoneInputBinding.bind(parent);
  }

  @NonNull
  public static CobaltSmsPhoneInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ten checks run in order, and only the first failure is reported: if
    // phoneNumberCountryButtonFlag and phoneNumberErrorText are both absent, id equals
    // R.id.phoneNumberCountryButtonFlag when the block is left.
    missingId: {
      id = R.id.phoneNumberContainer;
      // findViewById also tests the root itself, so a root carrying this id would be returned as
      // the container.
      LinearLayout phoneNumberContainer = rootView.findViewById(id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.phoneNumberCountryButton;
      LinearLayout phoneNumberCountryButton = rootView.findViewById(id);
      if (phoneNumberCountryButton == null) {
        break missingId;
      }

      id = R.id.phoneNumberCountryButtonArrow;
      ImageView phoneNumberCountryButtonArrow = rootView.findViewById(id);
      if (phoneNumberCountryButtonArrow == null) {
        break missingId;
      }

      id = R.id.phoneNumberCountryButtonCode;
      TextView phoneNumberCountryButtonCode = rootView.findViewById(id);
      if (phoneNumberCountryButtonCode == null) {
        break missingId;
      }

      id = R.id.phoneNumberCountryButtonFlag;
      ImageView phoneNumberCountryButtonFlag = rootView.findViewById(id);
      if (phoneNumberCountryButtonFlag == null) {
        break missingId;
      }

      id = R.id.phoneNumberError;
      LinearLayout phoneNumberError = rootView.findViewById(id);
      if (phoneNumberError == null) {
        break missingId;
      }

      id = R.id.phoneNumberErrorIcon;
      ImageView phoneNumberErrorIcon = rootView.findViewById(id);
      if (phoneNumberErrorIcon == null) {
        break missingId;
      }

      id = R.id.phoneNumberErrorText;
      TextView phoneNumberErrorText = rootView.findViewById(id);
      if (phoneNumberErrorText == null) {
        break missingId;
      }

      id = R.id.phoneNumberGuidingLabel;
      TextView phoneNumberGuidingLabel = rootView.findViewById(id);
      if (phoneNumberGuidingLabel == null) {
        break missingId;
      }

      id = R.id.phoneNumberValue;
      // A view with this id that is not a CobaltEditText makes the assignment throw
      // ClassCastException rather than reaching the missing-view message.
      CobaltEditText phoneNumberValue = rootView.findViewById(id);
      if (phoneNumberValue == null) {
        break missingId;
      }

      // The root is kept as a plain View with no cast, so any root type works once all ten
      // children are found.
      return new CobaltSmsPhoneInputBinding(rootView, phoneNumberContainer, phoneNumberCountryButton,
          phoneNumberCountryButtonArrow, phoneNumberCountryButtonCode, phoneNumberCountryButtonFlag,
          phoneNumberError, phoneNumberErrorIcon, phoneNumberErrorText, phoneNumberGuidingLabel,
          phoneNumberValue);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception names
    // the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
