/*
 * Binds the cobalt_create_contact layout into a caller-supplied parent and exposes eight child
 * views found by id: LinearLayouts, TextViews, an ImageView and two plain Views. inflate attaches
 * the views to parent and hands parent to bind as the root. bind resolves the children in field
 * order and throws a NullPointerException with the resource name of the first missing id.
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

import java.util.Objects;

public final class CobaltCreateContactBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout cobaltCreateContactContent;

  @NonNull
  public final View cobaltCreateContactDivider;

  @NonNull
  public final TextView cobaltCreateContactTitle;

  @NonNull
  public final LinearLayout contactAddAnotherValue;

  @NonNull
  public final ImageView contactAddAnotherValueIcon;

  @NonNull
  public final TextView contactAddAnotherValueText;

  @NonNull
  public final View contactExtraSpace;

  @NonNull
  public final TextView contactMandatoryField;

  private CobaltCreateContactBinding(@NonNull View rootView,
      @NonNull LinearLayout cobaltCreateContactContent, @NonNull View cobaltCreateContactDivider,
      @NonNull TextView cobaltCreateContactTitle, @NonNull LinearLayout contactAddAnotherValue,
      @NonNull ImageView contactAddAnotherValueIcon, @NonNull TextView contactAddAnotherValueText,
      @NonNull View contactExtraSpace, @NonNull TextView contactMandatoryField) {
    this.rootView = rootView;
    this.cobaltCreateContactContent = cobaltCreateContactContent;
    this.cobaltCreateContactDivider = cobaltCreateContactDivider;
    this.cobaltCreateContactTitle = cobaltCreateContactTitle;
    this.contactAddAnotherValue = contactAddAnotherValue;
    this.contactAddAnotherValueIcon = contactAddAnotherValueIcon;
    this.contactAddAnotherValueText = contactAddAnotherValueText;
    this.contactExtraSpace = contactExtraSpace;
    this.contactMandatoryField = contactMandatoryField;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CobaltCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate call attaches to parent, and parent then becomes the binding root,
    // so a null parent is rejected here with the message parent.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.cobalt_create_contact, parent);
    // bind searches all of parent's descendants, not only the views just inflated, so an existing
    // child of parent that shares one of these ids can be bound instead.
    return bind(parent);
  }

  @NonNull
  public static CobaltCreateContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // The eight lookups run in order. For example, with contactExtraSpace missing, the first seven
    // succeed, id is R.id.contactExtraSpace when the block is left, and contactMandatoryField is
    // never looked up.
    missingId: {
      id = R.id.cobaltCreateContactContent;
      LinearLayout cobaltCreateContactContent = rootView.findViewById(id);
      if (cobaltCreateContactContent == null) {
        break missingId;
      }

      id = R.id.cobaltCreateContactDivider;
      // Typed as View, so this id can match any view type; contactExtraSpace below works the same
      // way.
      View cobaltCreateContactDivider = rootView.findViewById(id);
      if (cobaltCreateContactDivider == null) {
        break missingId;
      }

      id = R.id.cobaltCreateContactTitle;
      TextView cobaltCreateContactTitle = rootView.findViewById(id);
      if (cobaltCreateContactTitle == null) {
        break missingId;
      }

      id = R.id.contactAddAnotherValue;
      LinearLayout contactAddAnotherValue = rootView.findViewById(id);
      if (contactAddAnotherValue == null) {
        break missingId;
      }

      id = R.id.contactAddAnotherValueIcon;
      ImageView contactAddAnotherValueIcon = rootView.findViewById(id);
      if (contactAddAnotherValueIcon == null) {
        break missingId;
      }

      id = R.id.contactAddAnotherValueText;
      TextView contactAddAnotherValueText = rootView.findViewById(id);
      if (contactAddAnotherValueText == null) {
        break missingId;
      }

      id = R.id.contactExtraSpace;
      View contactExtraSpace = rootView.findViewById(id);
      if (contactExtraSpace == null) {
        break missingId;
      }

      id = R.id.contactMandatoryField;
      TextView contactMandatoryField = rootView.findViewById(id);
      if (contactMandatoryField == null) {
        break missingId;
      }

      // Only reached when every lookup returned non-null, so each public field of the binding is
      // non-null.
      return new CobaltCreateContactBinding(rootView, cobaltCreateContactContent,
          cobaltCreateContactDivider, cobaltCreateContactTitle, contactAddAnotherValue,
          contactAddAnotherValueIcon, contactAddAnotherValueText, contactExtraSpace,
          contactMandatoryField);
    }
    // The resource name, in package:type/entry form, is what tells which of the eight ids was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
