package com.intuit.ems.iopm;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.intuit.ems.iopm.databinding.CheckDetailsBinding;
import com.intuit.ems.iopm.fragments.CtrCheckDetailsFragment;
import com.intuit.ems.iopm.fragments.EmpCheckDetailsFragment;
import com.intuit.ems.iopm.fragments.HeaderFragment;
import com.intuit.ems.iopm.fragments.ToolbarFragment;

import kotlin.Unit;

/**
 * Shows one paycheck: the toolbar, the header with the person and amount, and the employee or
 * contractor check details chosen by the "personType" extra (employee when absent).
 */
public class CheckDetailsActivity extends BaseMenuActivity {

    public CheckDetailsBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CheckDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // If the activity is recreated, the fragment manager restores the fragments.
        if (savedInstanceState != null) {
            return;
        }
        String personType = getIntent().getExtras().getString(getString(R.string.persontype),
                getString(R.string.personType_employee));
        Fragment detailsFragment = personType.equals(getString(R.string.persontype_contractor)) ?
                new CtrCheckDetailsFragment() : new EmpCheckDetailsFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.toolbar_container, new ToolbarFragment())
                .add(R.id.header_layout, new HeaderFragment())
                .add(R.id.checkDetailsFragmentPlaceholder, detailsFragment)
                .commit();
    }

    /**
     * Hides the action bar; the toolbar fragment takes its place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        return true;
    }

    /**
     * An open PDF bottom sheet takes the back press first.
     */
    @Override
    public void onBackPressed() {
        Fragment detailsFragment = getSupportFragmentManager().findFragmentById(R.id.checkDetailsFragmentPlaceholder);
        if (detailsFragment instanceof EmpCheckDetailsFragment) {
            ((EmpCheckDetailsFragment) detailsFragment).handleBackPressed(() -> {
                super.onBackPressed();
                return Unit.INSTANCE;
            });
        } else {
            super.onBackPressed();
        }
    }
}
