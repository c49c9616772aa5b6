/*
 * Lets the user pick the app language from a spinner backed by a fixed list. The spinner starts on
 * the stored code. When the user touches the spinner and chooses an entry, the locale is applied
 * and the code is saved under "LANGUAGE". MainActivity then restarts in a cleared task and this
 * screen finishes. The touch flag separates these choices from selections the code sets itself.
 */
package com.example.statusbar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.statusbar.Language;
import com.example.statusbar.service.MyService;
import com.example.statusbar.utils.ShareUtils;
import com.example.statusbar.view.CustomSpiner;
import com.raltator.scrolltop.backtotop.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Stays false until the spinner is touched for the first time. It is then set to true and
     * never reset.
     */
    private boolean isTouch;
    ArrayList<Language> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);


        Spinner spinner = findViewById(R.id.spinner1);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        actionBar.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.language) + "</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        actionBar.setDisplayHomeAsUpEnabled(true);


        // The field and the adapter each hold their own list from separate loadLanguage calls.
        // Both lists are built in the same order, so a spinner position indexes both alike.
        languages = loadLanguage();
        ArrayAdapter<Language> dataAdapter = new CustomSpiner(getApplicationContext(), R.layout.item_spinner, loadLanguage());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // only react to selections the user made by touching the spinner
        spinner.setOnTouchListener(this);

        // Matches the stored code exactly. With none stored, or an unlisted one, the first entry
        // stays selected.
        for (int i = 0; i < languages.size(); i++) {

            if (languages.get(i).getCode().equals(ShareUtils.getStr("LANGUAGE",""))){
                spinner.setSelection(i);
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isTouch) {
                    return;
                }

                // The locale is applied before the code is stored and the app restarts. Picking
                // the language already in use still restarts.
                setLocale(LanguageActivity.this, languages.get(position).getCode());

                ShareUtils.setStr("LANGUAGE", languages.get(position).getCode());
                Intent intent_language = new Intent(LanguageActivity.this, MainActivity.class);
                // CLEAR_TASK together with CLEAR_TOP drops this activity and the back stack, so
                // MainActivity is created fresh under the new configuration.
                intent_language.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_language);
                finish();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void removeService() {
        Intent intent = new Intent(this, MyService.class);
        intent.setAction("disable_mode");
        startService(intent);
    }

    /**
     * The order of entries fixes the spinner positions used for the preselection and the click
     * handling. Java's Locale uses "in" as the legacy code for Indonesian.
     */
    public static final ArrayList<Language> loadLanguage() {
        ArrayList<Language> languages = new ArrayList<>();

        languages.add(new Language(R.drawable.anh, "English", "en"));
        languages.add(new Language(R.drawable.fr, "French", "fr"));
        languages.add(new Language(R.drawable.ar, "Arabic", "ar"));
        languages.add(new Language(R.drawable.th, "Thailand", "th"));
        languages.add(new Language(R.drawable.es, "Spanish", "es"));
        languages.add(new Language(R.drawable.pt, "Portuguese", "pt"));
        languages.add(new Language(R.drawable.vi, "Vietnamese", "vi"));
        languages.add(new Language(R.drawable.in, "Indonesian", "in"));
        languages.add(new Language(R.drawable.ms, "Malaysian", "ms"));
        languages.add(new Language(R.drawable.de, "German", "de"));


        return languages;
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Changes both the process-wide default Locale and the configuration of this activity's
     * Resources. Only the language is set, so "en" gives a locale with no country.
     */
    public static void setLocale(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the spinner's own handling, so its dropdown still
        // opens.
        isTouch = true;
        return false;
    }

}
