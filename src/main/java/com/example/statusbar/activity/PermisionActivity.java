/*
 * Guides the user to enable this app's accessibility service, then returns to MainActivity once it
 * is on. Tapping the permission row while accessibility is off ticks the switch and opens
 * DialogPermission, whose callback rereads the real setting and corrects the switch. onResume
 * repeats that check on every return, for example from the system settings. When the service is
 * enabled, onResume starts MainActivity with CLEAR_TOP, which removes this screen if MainActivity
 * is below it. The tutorial view adds a DialogFragment into lf_main.
 */
package com.example.statusbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.example.statusbar.utils.DialogPermission;
import com.example.statusbar.utils.ServiceUtils;
import com.raltator.scrolltop.backtotop.R;

public class PermisionActivity extends AppCompatActivity {
    TextView tutorial;
    RelativeLayout item_accessibility_permission;
    Switch img_config_accessibility_status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permision);
        getSupportActionBar().hide();
        ImageView img = findViewById(R.id.img);
        img_config_accessibility_status = findViewById(R.id.img_config_accessibility_status);
        tutorial = findViewById(R.id.dialog_rating_button_left);
        // The action bar is hidden, so this image acts as the back button.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        item_accessibility_permission = findViewById(R.id.item_accessibility_permission);
        item_accessibility_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ServiceUtils.isAccessibilitySettingsOn(getApplicationContext())) {
                    // The switch is ticked before the user has acted; the lambda below and the
                    // next onResume both set it back to the real setting.
                    img_config_accessibility_status.setChecked(true);
                    DialogPermission.show(PermisionActivity.this, () -> {
                        if (ServiceUtils.isAccessibilitySettingsOn(getApplicationContext())) {
                            img_config_accessibility_status.setChecked(true);
                        } else {
                            img_config_accessibility_status.setChecked(false);
                        }
                    });
                }
            }
        });
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment fr = new DialogFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The fragment is added without a back stack entry, so Back leaves the activity
                // instead of removing only the fragment.
                ft.add(R.id.lf_main, fr);
                ft.commit();

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    protected void onResume() {
        // When accessibility is already on, every resume sends the user back to MainActivity, so
        // this screen does not stay open once the permission is granted.
        if (ServiceUtils.isAccessibilitySettingsOn(getApplicationContext())) {
            img_config_accessibility_status.setChecked(true);
            Intent intent = new Intent(PermisionActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else {
            img_config_accessibility_status.setChecked(false);
        }
        super.onResume();
    }
}
