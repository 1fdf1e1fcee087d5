/*
 * Binds the check_details layout: a CoordinatorLayout root holding a placeholder FrameLayout,
 * check and header LinearLayouts, a toolbar FragmentContainerView, a ViewStub and an included
 * layout. bind resolves the six IDs in order and throws a NullPointerException naming the first
 * missing one. It wraps the included view in its own ViewPaycheckPdfFtuBinding, so that view's
 * children are reached through that field. inflate builds the tree first and then calls bind.
 */
package com.intuit.ems.iopm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.intuit.ems.iopm.R;

public final class CheckDetailsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout checkDetailsFragmentPlaceholder;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FragmentContainerView toolbarContainer;

  @NonNull
  public final ViewStub viewPaycheckPdf;

  /**
   * A nested binding for the view found under R.id.view_paycheck_pdf_ftu, not a direct widget
   * reference.
   */
  @NonNull
  public final ViewPaycheckPdfFtuBinding viewPaycheckPdfFtu;

  public CheckDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout checkDetailsFragmentPlaceholder, @NonNull LinearLayout checkLayout,
      @NonNull LinearLayout headerLayout, @NonNull FragmentContainerView toolbarContainer,
      @NonNull ViewStub viewPaycheckPdf, @NonNull ViewPaycheckPdfFtuBinding viewPaycheckPdfFtu) {
    this.rootView = rootView;
    this.checkDetailsFragmentPlaceholder = checkDetailsFragmentPlaceholder;
    this.checkLayout = checkLayout;
    this.headerLayout = headerLayout;
    this.toolbarContainer = toolbarContainer;
    this.viewPaycheckPdf = viewPaycheckPdf;
    this.viewPaycheckPdfFtu = viewPaycheckPdfFtu;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.check_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.checkDetailsFragmentPlaceholder;
      FrameLayout checkDetailsFragmentPlaceholder = rootView.findViewById(id);
      if (checkDetailsFragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.check_layout;
      LinearLayout checkLayout = rootView.findViewById(id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      FragmentContainerView toolbarContainer = rootView.findViewById(id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.view_paycheck_pdf;
      // The stub is found only while it is still in the tree. An inflated ViewStub removes itself
      // from its parent, so bind must run before the stub is inflated, or this lookup reports it
      // missing.
      ViewStub viewPaycheckPdf = rootView.findViewById(id);
      if (viewPaycheckPdf == null) {
        break missingId;
      }

      id = R.id.view_paycheck_pdf_ftu;
      // Fetched as a plain View because it is only needed as the input to the nested bind call.
      View viewPaycheckPdfFtu = rootView.findViewById(id);
      if (viewPaycheckPdfFtu == null) {
        break missingId;
      }
      // Runs only after all six top-level lookups have passed. Any exception from the nested bind
      // comes straight out of this method, not through the missingId message.
      ViewPaycheckPdfFtuBinding binding_viewPaycheckPdfFtu = ViewPaycheckPdfFtuBinding.bind(viewPaycheckPdfFtu);

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new CheckDetailsBinding((CoordinatorLayout) rootView, checkDetailsFragmentPlaceholder,
          checkLayout, headerLayout, toolbarContainer, viewPaycheckPdf, binding_viewPaycheckPdfFtu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
