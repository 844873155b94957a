/*
 * Wraps the inflated fragment_company_account layout, giving typed access to an account text
 * field, an error label, a logo image, a title and a submit button. Both inflate overloads create
 * the view tree and pass it to bind. bind resolves every child by id and returns the holder only
 * if all five exist; otherwise it throws, naming the first absent id.
 */
package com.jalvifen.agent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jalvifen.agent.R;
import com.jalvifen.agent.cobalt.CobaltButton;

public final class FragmentCompanyAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText accountText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageView fragmentAuthorizationAccountLogo;

  @NonNull
  public final TextView fragmentAuthorizationAccountTitleText;

  @NonNull
  public final CobaltButton submitButton;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentCompanyAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText accountText, @NonNull TextView errorText,
      @NonNull ImageView fragmentAuthorizationAccountLogo,
      @NonNull TextView fragmentAuthorizationAccountTitleText,
      @NonNull CobaltButton submitButton) {
    this.rootView = rootView;
    this.accountText = accountText;
    this.errorText = errorText;
    this.fragmentAuthorizationAccountLogo = fragmentAuthorizationAccountLogo;
    this.fragmentAuthorizationAccountTitleText = fragmentAuthorizationAccountTitleText;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCompanyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCompanyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root pick up the parent's layout
    // params. The optional addView follows, so a null parent works only with attachToParent false.
    View root = inflater.inflate(R.layout.fragment_company_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCompanyAccountBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      // The lookups run in this order, and that order decides which id is reported when several
      // are missing: with both accountText and submitButton absent, accountText is named.
      id = R.id.accountText;
      EditText accountText = rootView.findViewById(id);
      if (accountText == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = rootView.findViewById(id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.fragment_authorization_account_logo;
      ImageView fragmentAuthorizationAccountLogo = rootView.findViewById(id);
      if (fragmentAuthorizationAccountLogo == null) {
        break missingId;
      }

      id = R.id.fragment_authorization_account_title_text;
      TextView fragmentAuthorizationAccountTitleText = rootView.findViewById(id);
      if (fragmentAuthorizationAccountTitleText == null) {
        break missingId;
      }

      id = R.id.submitButton;
      CobaltButton submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout. A root of any other type that
      // passes the lookups fails here with a ClassCastException.
      return new FragmentCompanyAccountBinding((ConstraintLayout) rootView, accountText, errorText,
          fragmentAuthorizationAccountLogo, fragmentAuthorizationAccountTitleText, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
