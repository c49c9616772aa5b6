/*
 * Inflates a one-button guide panel; tapping the button removes this fragment through the parent
 * fragment manager, which uncovers whatever it was drawn over.
 */
package com.example.statusbar.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.raltator.scrolltop.backtotop.R;

/**
 * Guide to turning the service on in the accessibility settings, shown over the permission screen.
 */
public class DialogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        view.findViewById(R.id.btn_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() is asynchronous, so the fragment leaves on a later main-thread pass,
                // not inside this click.
                getParentFragmentManager().beginTransaction().remove(DialogFragment.this).commit();
            }
        });
        return view;
    }
}
