/*
 * Holds typed references to the views of the phone proofing layout: title, description and
 * fine-print text views, a PhoneInputView, a card container and a continue button, all under a
 * LinearLayout root. The inflate methods produce the view tree and pass it to bind. bind resolves
 * each child by id in a fixed order and returns the holder only if all six are present; otherwise
 * it throws naming the first missing id.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

public final class FragmentChallengePhoneProofingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final TypeFacedButton continueButton;

  @NonNull
  public final TypeFacedTextView descriptionTextView;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final LinearLayout phoneProofingCardContainerLayout;

  @NonNull
  public final TypeFacedTextView phoneProofingFineprintTV;

  @NonNull
  public final TypeFacedTextView titleTextView;

  /**
   * The fields are final and assigned once. Through bind, rootView and challengeRootLayout refer
   * to the same LinearLayout.
   */
  public FragmentChallengePhoneProofingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout, @NonNull TypeFacedButton continueButton,
      @NonNull TypeFacedTextView descriptionTextView, @NonNull PhoneInputView phoneInputView,
      @NonNull LinearLayout phoneProofingCardContainerLayout,
      @NonNull TypeFacedTextView phoneProofingFineprintTV,
      @NonNull TypeFacedTextView titleTextView) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.continueButton = continueButton;
    this.descriptionTextView = descriptionTextView;
    this.phoneInputView = phoneInputView;
    this.phoneProofingCardContainerLayout = phoneProofingCardContainerLayout;
    this.phoneProofingFineprintTV = phoneProofingFineprintTV;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengePhoneProofingBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root's layout_ attributes are not resolved into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengePhoneProofingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create matching layout parameters. Adding to it
    // is done separately and only on request, so attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_challenge_phone_proofing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengePhoneProofingBinding bind(@NonNull View rootView) {
    // A missing view leaves the block; its id is then reported.
    int id;
    missingId: {
      // This cast runs before any lookup and before id is assigned. A root that is not a
      // LinearLayout therefore throws ClassCastException even when every child id is present. No
      // break can happen before id gets a value.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.continueButton;
      // findViewById searches the whole subtree. A view under this id that is not a
      // TypeFacedButton throws ClassCastException instead of being reported as missing.
      TypeFacedButton continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TypeFacedTextView descriptionTextView = rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.phoneInputView;
      PhoneInputView phoneInputView = rootView.findViewById(id);
      if (phoneInputView == null) {
        break missingId;
      }

      // The lookup uses the id as it stands in the layout, which differs in spelling from the
      // field name. Renaming the id in the layout must be matched here.
      id = R.id.phone_proofing_cardContainer_Layout;
      LinearLayout phoneProofingCardContainerLayout = rootView.findViewById(id);
      if (phoneProofingCardContainerLayout == null) {
        break missingId;
      }

      id = R.id.phone_proofing_fineprint_TV;
      TypeFacedTextView phoneProofingFineprintTV = rootView.findViewById(id);
      if (phoneProofingFineprintTV == null) {
        break missingId;
      }

      // The title is checked last, so its absence is reported only if all earlier views were
      // found.
      id = R.id.titleTextView;
      TypeFacedTextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengePhoneProofingBinding((LinearLayout) rootView,
          challengeRootLayout, continueButton, descriptionTextView, phoneInputView,
          phoneProofingCardContainerLayout, phoneProofingFineprintTV, titleTextView);
    }
    // The reported name has the package:id/entry form, such as
    // package:id/phone_proofing_fineprint_TV when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
