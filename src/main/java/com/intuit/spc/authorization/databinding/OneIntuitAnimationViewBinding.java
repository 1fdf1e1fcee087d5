/*
 * Binds one_intuit_animation_view, a RelativeLayout containing an expand button, a logo image, a
 * planet stack layout and a tagline text, to typed fields. inflate creates the tree and hands its
 * root to bind. bind finds four children by id in order and casts the root, failing at the first
 * child that is missing. The root is exposed both as rootView and as oneIntuitAnimationRoot, which
 * are the same view. bind also works on a view inflated elsewhere, as long as its root is a
 * RelativeLayout.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.custom.widget.TypeFacedTextView;

public final class OneIntuitAnimationViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button expandButton;

  @NonNull
  public final ImageView intuitLogoImageView;

  @NonNull
  public final RelativeLayout oneIntuitAnimationRoot;

  @NonNull
  public final RelativeLayout planetStackView;

  @NonNull
  public final TypeFacedTextView taglineTextView;

  public OneIntuitAnimationViewBinding(@NonNull RelativeLayout rootView,
      @NonNull Button expandButton, @NonNull ImageView intuitLogoImageView,
      @NonNull RelativeLayout oneIntuitAnimationRoot, @NonNull RelativeLayout planetStackView,
      @NonNull TypeFacedTextView taglineTextView) {
    this.rootView = rootView;
    this.expandButton = expandButton;
    this.intuitLogoImageView = intuitLogoImageView;
    this.oneIntuitAnimationRoot = oneIntuitAnimationRoot;
    this.planetStackView = planetStackView;
    this.taglineTextView = taglineTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneIntuitAnimationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OneIntuitAnimationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is used for layout params only. The explicit addView requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.one_intuit_animation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneIntuitAnimationViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order expandButton, intuitLogoImageView, planetStackView,
    // taglineTextView. With the first two present and planetStackView missing, the message names
    // planetStackView and taglineTextView is never looked up.
    missingId: {
      id = R.id.expandButton;
      Button expandButton = rootView.findViewById(id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.intuitLogoImageView;
      ImageView intuitLogoImageView = rootView.findViewById(id);
      if (intuitLogoImageView == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a root of the wrong type fails with
      // ClassCastException only once the button and logo have been found.
      RelativeLayout oneIntuitAnimationRoot = (RelativeLayout) rootView;

      id = R.id.planetStackView;
      RelativeLayout planetStackView = rootView.findViewById(id);
      if (planetStackView == null) {
        break missingId;
      }

      id = R.id.taglineTextView;
      TypeFacedTextView taglineTextView = rootView.findViewById(id);
      if (taglineTextView == null) {
        break missingId;
      }

      return new OneIntuitAnimationViewBinding((RelativeLayout) rootView, expandButton,
          intuitLogoImageView, oneIntuitAnimationRoot, planetStackView, taglineTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
