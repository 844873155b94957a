/*
 * Binds the twelve keys of a dial pad, the digits zero to nine plus pound and star, to typed
 * fields. Unlike the other bindings, inflate puts the layout's views into a parent the caller
 * supplies and then binds against that parent, so the parent becomes the binding's root. bind
 * looks up every key in a fixed order. It either returns a binding with all twelve present or
 * throws, naming the first key it cannot find, so there is never a partial result.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.dialer.CobaltDialerKeyView;

public final class DialPadViewBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever container bind was given, not a view of one fixed
   * class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberEight;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberFive;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberFour;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberNine;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberOne;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberSeven;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberSix;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberThree;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberTwo;

  @NonNull
  public final CobaltDialerKeyView dialPadNumberZero;

  @NonNull
  public final CobaltDialerKeyView dialPadPound;

  @NonNull
  public final CobaltDialerKeyView dialPadStar;

  private DialPadViewBinding(@NonNull View rootView, @NonNull CobaltDialerKeyView dialPadNumberEight,
      @NonNull CobaltDialerKeyView dialPadNumberFive,
      @NonNull CobaltDialerKeyView dialPadNumberFour,
      @NonNull CobaltDialerKeyView dialPadNumberNine,
      @NonNull CobaltDialerKeyView dialPadNumberOne,
      @NonNull CobaltDialerKeyView dialPadNumberSeven,
      @NonNull CobaltDialerKeyView dialPadNumberSix,
      @NonNull CobaltDialerKeyView dialPadNumberThree,
      @NonNull CobaltDialerKeyView dialPadNumberTwo,
      @NonNull CobaltDialerKeyView dialPadNumberZero, @NonNull CobaltDialerKeyView dialPadPound,
      @NonNull CobaltDialerKeyView dialPadStar) {
    this.rootView = rootView;
    this.dialPadNumberEight = dialPadNumberEight;
    this.dialPadNumberFive = dialPadNumberFive;
    this.dialPadNumberFour = dialPadNumberFour;
    this.dialPadNumberNine = dialPadNumberNine;
    this.dialPadNumberOne = dialPadNumberOne;
    this.dialPadNumberSeven = dialPadNumberSeven;
    this.dialPadNumberSix = dialPadNumberSix;
    this.dialPadNumberThree = dialPadNumberThree;
    this.dialPadNumberTwo = dialPadNumberTwo;
    this.dialPadNumberZero = dialPadNumberZero;
    this.dialPadPound = dialPadPound;
    this.dialPadStar = dialPadStar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialPadViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate below attaches into parent and every lookup then runs against
    // parent, so a null parent is rejected here with a named error.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the inflated views to parent. Its
    // return value is not used because bind searches parent directly.
    inflater.inflate(R.layout.dial_pad_view, parent);
    // Binding against parent rather than a separate inflated view is what makes parent the view
    // returned by getRoot.
    return bind(parent);
  }

  @NonNull
  public static DialPadViewBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    // Each lookup stores its ID in id before searching. A break therefore leaves id naming the key
    // that was not found and skips the return at the end of this block.
    missingId: {
      id = R.id.dialPadNumberEight;
      // findViewById searches rootView and its descendants. The key's type is checked only by the
      // cast on assignment, so a view with this ID but of another class fails with a
      // ClassCastException.
      CobaltDialerKeyView dialPadNumberEight = rootView.findViewById(id);
      if (dialPadNumberEight == null) {
        break missingId;
      }

      id = R.id.dialPadNumberFive;
      CobaltDialerKeyView dialPadNumberFive = rootView.findViewById(id);
      // Lookup order decides what is reported. If both dialPadNumberFive and dialPadStar were
      // missing, this break fires first and only Five is named.
      if (dialPadNumberFive == null) {
        break missingId;
      }

      id = R.id.dialPadNumberFour;
      CobaltDialerKeyView dialPadNumberFour = rootView.findViewById(id);
      if (dialPadNumberFour == null) {
        break missingId;
      }

      id = R.id.dialPadNumberNine;
      CobaltDialerKeyView dialPadNumberNine = rootView.findViewById(id);
      if (dialPadNumberNine == null) {
        break missingId;
      }

      id = R.id.dialPadNumberOne;
      CobaltDialerKeyView dialPadNumberOne = rootView.findViewById(id);
      if (dialPadNumberOne == null) {
        break missingId;
      }

      id = R.id.dialPadNumberSeven;
      CobaltDialerKeyView dialPadNumberSeven = rootView.findViewById(id);
      if (dialPadNumberSeven == null) {
        break missingId;
      }

      id = R.id.dialPadNumberSix;
      CobaltDialerKeyView dialPadNumberSix = rootView.findViewById(id);
      if (dialPadNumberSix == null) {
        break missingId;
      }

      id = R.id.dialPadNumberThree;
      CobaltDialerKeyView dialPadNumberThree = rootView.findViewById(id);
      if (dialPadNumberThree == null) {
        break missingId;
      }

      id = R.id.dialPadNumberTwo;
      CobaltDialerKeyView dialPadNumberTwo = rootView.findViewById(id);
      if (dialPadNumberTwo == null) {
        break missingId;
      }

      id = R.id.dialPadNumberZero;
      CobaltDialerKeyView dialPadNumberZero = rootView.findViewById(id);
      if (dialPadNumberZero == null) {
        break missingId;
      }

      id = R.id.dialPadPound;
      CobaltDialerKeyView dialPadPound = rootView.findViewById(id);
      if (dialPadPound == null) {
        break missingId;
      }

      id = R.id.dialPadStar;
      CobaltDialerKeyView dialPadStar = rootView.findViewById(id);
      if (dialPadStar == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The arguments must follow the constructor's
      // parameter order, because every key has the same type and a swap would still compile.
      return new DialPadViewBinding(rootView, dialPadNumberEight, dialPadNumberFive,
          dialPadNumberFour, dialPadNumberNine, dialPadNumberOne, dialPadNumberSeven,
          dialPadNumberSix, dialPadNumberThree, dialPadNumberTwo, dialPadNumberZero, dialPadPound,
          dialPadStar);
    }
    // getResourceName turns the int ID into its full resource name. For example, if only the star
    // key were missing, the message would end in id/dialPadStar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
