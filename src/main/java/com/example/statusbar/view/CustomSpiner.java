/*
 * Adapts a list of Language entries for a spinner. getView and getDropDownView both delegate to
 * one binder, so the closed spinner and its drop-down rows use the same layout and show a flag
 * image beside the name.
 */
package com.example.statusbar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.statusbar.Language;
import com.raltator.scrolltop.backtotop.R;

import java.util.List;

/**
 * Spinner adapter that shows each language with its flag, closed and in the drop-down alike.
 */
public class CustomSpiner extends ArrayAdapter<Language> {
    /**
     * This layout is inflated for every row, so it must contain flagImageView and
     * languageTextView; otherwise the lookups in bindView return null.
     */
    private final int resource;

    public CustomSpiner(Context context, int resource, List<Language> languages) {
        super(context, resource, languages);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row keeps its views, and only its image and text are reset. A new row is
        // inflated with attachToRoot false because the adapter view attaches it itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // position indexes the list given to the constructor.
        Language language = getItem(position);
        ImageView flagImageView = view.findViewById(R.id.flagImageView);
        TextView languageTextView = view.findViewById(R.id.languageTextView);
        flagImageView.setImageResource(language.getFlag());
        languageTextView.setText(language.getName());
        return view;
    }
}
