/*
 * Binds the sign_in layout. Each inflate overload builds the tree and passes its root to bind,
 * which finds every required child by id and wraps them, with the root, in a holder of public
 * final fields. Lookups run in the constructor's parameter order, and the first id not found ends
 * binding with a NullPointerException naming it, so a returned instance never has a null field.
 * The root must be a RelativeLayout, and it is cast only after every child lookup has passed.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedButton;
import com.intuit.spc.authorization.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;
import com.intuit.spc.authorization.ui.OneIntuitAnimationView;

public final class SignInBinding implements ViewBinding {
  /**
   * The layout root as a RelativeLayout. Unlike the other fields, it is the view that bind was
   * given, not a child found by id.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TypeFacedTextView MTLLinkTV;

  @NonNull
  public final LinearLayout bestAccountLayout;

  @NonNull
  public final TypeFacedTextView bestAccountTV;

  @NonNull
  public final TypeFacedButton cancelButton;

  @NonNull
  public final LinearLayout cancelButtonLayout;

  @NonNull
  public final LinearLayout cardContainerLayout;

  @NonNull
  public final TypeFacedTextView cardSubtitleTV;

  @NonNull
  public final TypeFacedTextView cardTitleTV;

  @NonNull
  public final TypeFacedTextView doNotHaveAccountTV;

  @NonNull
  public final LinearLayout dummyLayout;

  @NonNull
  public final TypeFacedTextView forgetUserIdPasswordTV;

  @NonNull
  public final LinearLayout forgotUserIdPasswordLayout;

  @NonNull
  public final TypeFacedTextView hiddenDebugButtonTV;

  @NonNull
  public final LinearLayout hiddenDebugLayout;

  @NonNull
  public final ImageView legacyAppLogo;

  @NonNull
  public final ImageView legacyIntuitLogo;

  /**
   * Declared with a custom view class; the layout must place that class, or a subclass, under this
   * id, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final OneIntuitAnimationView oneIntuitAnimationView;

  /**
   * Uses the same password_ET id constant as PasswordInputViewBinding. Ids are app-wide and each
   * binding searches only its own tree, so both resolve it independently.
   */
  @NonNull
  public final TypeFacedEditText passwordET;

  @NonNull
  public final TypeFacedButton signInButton;

  @NonNull
  public final LinearLayout signInButtonLayout;

  @NonNull
  public final TypeFacedTextView signInWithFidoTV;

  @NonNull
  public final LinearLayout signUpLayout;

  @NonNull
  public final TypeFacedTextView signUpTV;

  @NonNull
  public final TypeFacedTextView signinPasswordTV;

  @NonNull
  public final TypeFacedTextView spaceTV;

  @NonNull
  public final TypeFacedEditText userIDET;

  /**
   * A separate resource from userID_ET above; the two ids differ in case and suffix, so mixing
   * them up binds a label where an edit text is expected and fails the cast.
   */
  @NonNull
  public final TypeFacedTextView userIdTV;

  @NonNull
  public final LinearLayout wrapper;

  /**
   * Performs no checks and takes many arguments of the same type, such as the LinearLayout and
   * TypeFacedTextView ones. Arguments passed in the wrong order still compile and silently put
   * views in the wrong fields; bind passes them in declaration order.
   */
  public SignInBinding(@NonNull RelativeLayout rootView, @NonNull TypeFacedTextView MTLLinkTV,
      @NonNull LinearLayout bestAccountLayout, @NonNull TypeFacedTextView bestAccountTV,
      @NonNull TypeFacedButton cancelButton, @NonNull LinearLayout cancelButtonLayout,
      @NonNull LinearLayout cardContainerLayout, @NonNull TypeFacedTextView cardSubtitleTV,
      @NonNull TypeFacedTextView cardTitleTV, @NonNull TypeFacedTextView doNotHaveAccountTV,
      @NonNull LinearLayout dummyLayout, @NonNull TypeFacedTextView forgetUserIdPasswordTV,
      @NonNull LinearLayout forgotUserIdPasswordLayout,
      @NonNull TypeFacedTextView hiddenDebugButtonTV, @NonNull LinearLayout hiddenDebugLayout,
      @NonNull ImageView legacyAppLogo, @NonNull ImageView legacyIntuitLogo,
      @NonNull OneIntuitAnimationView oneIntuitAnimationView, @NonNull TypeFacedEditText passwordET,
      @NonNull TypeFacedButton signInButton, @NonNull LinearLayout signInButtonLayout,
      @NonNull TypeFacedTextView signInWithFidoTV, @NonNull LinearLayout signUpLayout,
      @NonNull TypeFacedTextView signUpTV, @NonNull TypeFacedTextView signinPasswordTV,
      @NonNull TypeFacedTextView spaceTV, @NonNull TypeFacedEditText userIDET,
      @NonNull TypeFacedTextView userIdTV, @NonNull LinearLayout wrapper) {
    this.rootView = rootView;
    this.MTLLinkTV = MTLLinkTV;
    this.bestAccountLayout = bestAccountLayout;
    this.bestAccountTV = bestAccountTV;
    this.cancelButton = cancelButton;
    this.cancelButtonLayout = cancelButtonLayout;
    this.cardContainerLayout = cardContainerLayout;
    this.cardSubtitleTV = cardSubtitleTV;
    this.cardTitleTV = cardTitleTV;
    this.doNotHaveAccountTV = doNotHaveAccountTV;
    this.dummyLayout = dummyLayout;
    this.forgetUserIdPasswordTV = forgetUserIdPasswordTV;
    this.forgotUserIdPasswordLayout = forgotUserIdPasswordLayout;
    this.hiddenDebugButtonTV = hiddenDebugButtonTV;
    this.hiddenDebugLayout = hiddenDebugLayout;
    this.legacyAppLogo = legacyAppLogo;
    this.legacyIntuitLogo = legacyIntuitLogo;
    this.oneIntuitAnimationView = oneIntuitAnimationView;
    this.passwordET = passwordET;
    this.signInButton = signInButton;
    this.signInButtonLayout = signInButtonLayout;
    this.signInWithFidoTV = signInWithFidoTV;
    this.signUpLayout = signUpLayout;
    this.signUpTV = signUpTV;
    this.signinPasswordTV = signinPasswordTV;
    this.spaceTV = spaceTV;
    this.userIDET = userIDET;
    this.userIdTV = userIdTV;
    this.wrapper = wrapper;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes produce no layout parameters until a
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false so the inflater returns the layout's own root; parent only supplies layout
    // parameters, and attaching happens below.
    View root = inflater.inflate(R.layout.sign_in, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so a break leaves the first missing id here. For example, if
    // both cancel_Button and wrapper are absent, binding stops at cancel_Button and only that id
    // is reported.
    int id;
    missingId: {
      id = R.id.MTL_link_TV;
      // findViewById is generic, so a view carrying this id but of another class throws
      // ClassCastException at this assignment rather than being treated as missing.
      TypeFacedTextView MTLLinkTV = rootView.findViewById(id);
      if (MTLLinkTV == null) {
        break missingId;
      }

      id = R.id.bestAccount_Layout;
      LinearLayout bestAccountLayout = rootView.findViewById(id);
      if (bestAccountLayout == null) {
        break missingId;
      }

      id = R.id.bestAccount_TV;
      TypeFacedTextView bestAccountTV = rootView.findViewById(id);
      if (bestAccountTV == null) {
        break missingId;
      }

      id = R.id.cancel_Button;
      TypeFacedButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancel_ButtonLayout;
      LinearLayout cancelButtonLayout = rootView.findViewById(id);
      if (cancelButtonLayout == null) {
        break missingId;
      }

      id = R.id.cardContainer_Layout;
      LinearLayout cardContainerLayout = rootView.findViewById(id);
      if (cardContainerLayout == null) {
        break missingId;
      }

      id = R.id.cardSubtitle_TV;
      TypeFacedTextView cardSubtitleTV = rootView.findViewById(id);
      if (cardSubtitleTV == null) {
        break missingId;
      }

      id = R.id.cardTitle_TV;
      TypeFacedTextView cardTitleTV = rootView.findViewById(id);
      if (cardTitleTV == null) {
        break missingId;
      }

      id = R.id.doNotHaveAccount_TV;
      TypeFacedTextView doNotHaveAccountTV = rootView.findViewById(id);
      if (doNotHaveAccountTV == null) {
        break missingId;
      }

      id = R.id.dummy_layout;
      LinearLayout dummyLayout = rootView.findViewById(id);
      if (dummyLayout == null) {
        break missingId;
      }

      id = R.id.forgetUserIdPassword_TV;
      TypeFacedTextView forgetUserIdPasswordTV = rootView.findViewById(id);
      if (forgetUserIdPasswordTV == null) {
        break missingId;
      }

      id = R.id.forgotUserIdPassword_Layout;
      LinearLayout forgotUserIdPasswordLayout = rootView.findViewById(id);
      if (forgotUserIdPasswordLayout == null) {
        break missingId;
      }

      id = R.id.hiddenDebugButton_TV;
      TypeFacedTextView hiddenDebugButtonTV = rootView.findViewById(id);
      if (hiddenDebugButtonTV == null) {
        break missingId;
      }

      id = R.id.hiddenDebug_Layout;
      LinearLayout hiddenDebugLayout = rootView.findViewById(id);
      if (hiddenDebugLayout == null) {
        break missingId;
      }

      id = R.id.legacyAppLogo;
      ImageView legacyAppLogo = rootView.findViewById(id);
      if (legacyAppLogo == null) {
        break missingId;
      }

      id = R.id.legacyIntuitLogo;
      ImageView legacyIntuitLogo = rootView.findViewById(id);
      if (legacyIntuitLogo == null) {
        break missingId;
      }

      id = R.id.oneIntuitAnimationView;
      // A view under this id that is not the custom class throws ClassCastException here before
      // the null check is reached.
      OneIntuitAnimationView oneIntuitAnimationView = rootView.findViewById(id);
      if (oneIntuitAnimationView == null) {
        break missingId;
      }

      id = R.id.password_ET;
      TypeFacedEditText passwordET = rootView.findViewById(id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.signIn_Button;
      TypeFacedButton signInButton = rootView.findViewById(id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signIn_ButtonLayout;
      LinearLayout signInButtonLayout = rootView.findViewById(id);
      if (signInButtonLayout == null) {
        break missingId;
      }

      id = R.id.signInWithFido_TV;
      TypeFacedTextView signInWithFidoTV = rootView.findViewById(id);
      if (signInWithFidoTV == null) {
        break missingId;
      }

      id = R.id.signUp_Layout;
      LinearLayout signUpLayout = rootView.findViewById(id);
      if (signUpLayout == null) {
        break missingId;
      }

      id = R.id.signUp_TV;
      TypeFacedTextView signUpTV = rootView.findViewById(id);
      if (signUpTV == null) {
        break missingId;
      }

      id = R.id.signin_password_TV;
      TypeFacedTextView signinPasswordTV = rootView.findViewById(id);
      if (signinPasswordTV == null) {
        break missingId;
      }

      id = R.id.space_TV;
      TypeFacedTextView spaceTV = rootView.findViewById(id);
      if (spaceTV == null) {
        break missingId;
      }

      id = R.id.userID_ET;
      TypeFacedEditText userIDET = rootView.findViewById(id);
      if (userIDET == null) {
        break missingId;
      }

      id = R.id.userId_TV;
      TypeFacedTextView userIdTV = rootView.findViewById(id);
      if (userIdTV == null) {
        break missingId;
      }

      id = R.id.wrapper;
      // Last required lookup; control reaches the constructor call below only if it succeeds.
      LinearLayout wrapper = rootView.findViewById(id);
      if (wrapper == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root that is not a RelativeLayout, with
      // every child present, throws ClassCastException, while a missing child is still reported
      // first, by name.
      return new SignInBinding((RelativeLayout) rootView, MTLLinkTV, bestAccountLayout,
          bestAccountTV, cancelButton, cancelButtonLayout, cardContainerLayout, cardSubtitleTV,
          cardTitleTV, doNotHaveAccountTV, dummyLayout, forgetUserIdPasswordTV,
          forgotUserIdPasswordLayout, hiddenDebugButtonTV, hiddenDebugLayout, legacyAppLogo,
          legacyIntuitLogo, oneIntuitAnimationView, passwordET, signInButton, signInButtonLayout,
          signInWithFidoTV, signUpLayout, signUpTV, signinPasswordTV, spaceTV, userIDET, userIdTV,
          wrapper);
    }
    // Only a break reaches here. getResourceName converts the int id into its package:type/entry
    // name, which is appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
