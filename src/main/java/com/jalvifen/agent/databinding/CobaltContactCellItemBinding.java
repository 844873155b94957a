/*
 * Binds the cobalt_contact_cell_item layout into a caller-supplied parent and exposes twelve child
 * views found by id, among them a CobaltEditText and several ImageView, TextView and LinearLayout
 * children. There is only one inflate form: it attaches the views to parent and then treats parent
 * as the root, so bind searches parent's whole subtree. bind resolves the children in field order
 * and throws with the resource name of the first missing id.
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

public final class CobaltContactCellItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView contactCellDelete;

  @NonNull
  public final CobaltEditText contactCellValue;

  @NonNull
  public final LinearLayout contactCellValueContainer;

  @NonNull
  public final LinearLayout contactCountryButton;

  @NonNull
  public final ImageView contactCountryButtonArrow;

  @NonNull
  public final TextView contactCountryButtonCode;

  @NonNull
  public final ImageView contactCountryButtonFlag;

  @NonNull
  public final LinearLayout contactNameError;

  @NonNull
  public final ImageView contactNameErrorIcon;

  @NonNull
  public final TextView contactNameErrorText;

  @NonNull
  public final TextView contactNameFieldLabel;

  @NonNull
  public final View contactSimpleSpace;

  private CobaltContactCellItemBinding(@NonNull View rootView, @NonNull ImageView contactCellDelete,
      @NonNull CobaltEditText contactCellValue, @NonNull LinearLayout contactCellValueContainer,
      @NonNull LinearLayout contactCountryButton, @NonNull ImageView contactCountryButtonArrow,
      @NonNull TextView contactCountryButtonCode, @NonNull ImageView contactCountryButtonFlag,
      @NonNull LinearLayout contactNameError, @NonNull ImageView contactNameErrorIcon,
      @NonNull TextView contactNameErrorText, @NonNull TextView contactNameFieldLabel,
      @NonNull View contactSimpleSpace) {
    this.rootView = rootView;
    this.contactCellDelete = contactCellDelete;
    this.contactCellValue = contactCellValue;
    this.contactCellValueContainer = contactCellValueContainer;
    this.contactCountryButton = contactCountryButton;
    this.contactCountryButtonArrow = contactCountryButtonArrow;
    this.contactCountryButtonCode = contactCountryButtonCode;
    this.contactCountryButtonFlag = contactCountryButtonFlag;
    this.contactNameError = contactNameError;
    this.contactNameErrorIcon = contactNameErrorIcon;
    this.contactNameErrorText = contactNameErrorText;
    this.contactNameFieldLabel = contactNameFieldLabel;
    this.contactSimpleSpace = contactSimpleSpace;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltContactCellItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the two-argument inflate attaches the inflated views to it and
    // bind uses it as the root. A null parent fails here with the message parent, not deeper
    // inside the inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.cobalt_contact_cell_item, parent);
    // Since parent is the root, findViewById scans everything under parent, so if parent already
    // holds another view with one of these ids, the first match the search reaches is the one
    // bound.
    return bind(parent);
  }

  @NonNull
  public static CobaltContactCellItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Lookups run in the order of the fields. For example, if contactCountryButtonCode and
    // contactNameErrorText are both absent, the block is left at the code lookup and only that
    // id's name appears in the exception.
    missingId: {
      id = R.id.contactCellDelete;
      ImageView contactCellDelete = rootView.findViewById(id);
      if (contactCellDelete == null) {
        break missingId;
      }

      id = R.id.contactCellValue;
      // findViewById is generic, so the result is assigned as CobaltEditText with no written cast;
      // a view of another type under this id fails with ClassCastException at this assignment.
      CobaltEditText contactCellValue = rootView.findViewById(id);
      if (contactCellValue == null) {
        break missingId;
      }

      id = R.id.contactCellValueContainer;
      LinearLayout contactCellValueContainer = rootView.findViewById(id);
      if (contactCellValueContainer == null) {
        break missingId;
      }

      id = R.id.contactCountryButton;
      LinearLayout contactCountryButton = rootView.findViewById(id);
      if (contactCountryButton == null) {
        break missingId;
      }

      id = R.id.contactCountryButtonArrow;
      ImageView contactCountryButtonArrow = rootView.findViewById(id);
      if (contactCountryButtonArrow == null) {
        break missingId;
      }

      id = R.id.contactCountryButtonCode;
      TextView contactCountryButtonCode = rootView.findViewById(id);
      if (contactCountryButtonCode == null) {
        break missingId;
      }

      id = R.id.contactCountryButtonFlag;
      ImageView contactCountryButtonFlag = rootView.findViewById(id);
      if (contactCountryButtonFlag == null) {
        break missingId;
      }

      id = R.id.contactNameError;
      LinearLayout contactNameError = rootView.findViewById(id);
      if (contactNameError == null) {
        break missingId;
      }

      id = R.id.contactNameErrorIcon;
      ImageView contactNameErrorIcon = rootView.findViewById(id);
      if (contactNameErrorIcon == null) {
        break missingId;
      }

      id = R.id.contactNameErrorText;
      TextView contactNameErrorText = rootView.findViewById(id);
      if (contactNameErrorText == null) {
        break missingId;
      }

      id = R.id.contactNameFieldLabel;
      TextView contactNameFieldLabel = rootView.findViewById(id);
      if (contactNameFieldLabel == null) {
        break missingId;
      }

      id = R.id.contactSimpleSpace;
      // Declared as View, so this id may be any view type.
      View contactSimpleSpace = rootView.findViewById(id);
      if (contactSimpleSpace == null) {
        break missingId;
      }

      // rootView is passed uncast, keeping the view as given; when called from inflate this is the
      // parent.
      return new CobaltContactCellItemBinding(rootView, contactCellDelete, contactCellValue,
          contactCellValueContainer, contactCountryButton, contactCountryButtonArrow,
          contactCountryButtonCode, contactCountryButtonFlag, contactNameError, contactNameErrorIcon,
          contactNameErrorText, contactNameFieldLabel, contactSimpleSpace);
    }
    // getResourceName returns the package:type/entry form, which is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
