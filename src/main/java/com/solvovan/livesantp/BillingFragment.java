package com.solvovan.livesantp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The donation screen. It covers the preview, and Back closes it through the back stack.
 */
public class BillingFragment extends Fragment {

    public BillingFragment() {
        super(R.layout.fragment_billing);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_donate).setOnClickListener(v ->
                MyBillingService.getInstance(requireContext()).buy(requireActivity()));
    }
}
