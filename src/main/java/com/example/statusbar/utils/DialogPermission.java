/*
 * Shows a dialog built from the dialog_permission layout that offers to open the system
 * accessibility settings. The optional runnable runs on every dismissal, whether from either
 * button or from the dialog being dismissed another way.
 */
package com.example.statusbar.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.raltator.scrolltop.backtotop.R;

public class DialogPermission {
    public static void show(Activity context) {
        show(context, null);
    }
    public static void show(Activity activity, final Runnable runnableOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_permission, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != runnableOk) {
                    runnableOk.run();
                }
            }
        });
        alertDialog.show();

        // The buttons are looked up in the inflated view, so their listeners can be attached after
        // show.
        view.findViewById(R.id.tvDisagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.tvAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means runnableOk runs on agree as well as disagree; agree then
                // opens accessibility settings, and FLAG_ACTIVITY_NEW_TASK gives that screen its
                // own task.
                alertDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
    }
}
