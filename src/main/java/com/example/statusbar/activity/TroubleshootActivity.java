/*
 * Sets up a black-on-grey action bar with a back arrow, and sends the restart button to the shared
 * permission dialog helper. The home arrow finishes the activity; every other menu item goes to
 * the superclass.
 */
package com.example.statusbar.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.statusbar.utils.DialogPermission;
import com.raltator.scrolltop.backtotop.R;

/**
 * Tips for when gestures stop working. Restart sends the user to switch the service off and on.
 */
public class TroubleshootActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot);
        // The theme must supply an action bar, because getSupportActionBar returns null otherwise
        // and the next calls use it unchecked.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        // The title is coloured black by wrapping the string resource in a font tag and parsing it
        // with Html.fromHtml.
        actionBar.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.fix) + "</font>"));
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_200)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.bt_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPermission.show(TroubleshootActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled here; other items return whatever the superclass reports.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only after the home case, and reports the item as consumed.
        return true;
    }
}
