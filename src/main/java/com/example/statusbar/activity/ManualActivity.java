/*
 * Shows the tutorial layout under an action bar with a black HTML-coloured title, a grey
 * background and a back arrow. The home button finishes the activity, so the user returns to
 * whichever screen opened it, such as MainActivity from its tutorial row or from the first enable.
 */
package com.example.statusbar.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.raltator.scrolltop.backtotop.R;

public class ManualActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        actionBar.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.tutorial) + "</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_200)));
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow just finishes this screen rather than navigating to a declared parent;
            // the default case passes any other item to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


}
