/*
 * Creates a single TutorialVIew and adds it to the shared WindowManager, using the view's own
 * window parameters. The static show and hide methods then toggle that view's visibility. The
 * constructor must run before either of them, otherwise tutorialVIew is null.
 */
package com.example.statusbar;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class MyViewHolder {

    private static WindowManager mWindowManager;
    private static TutorialVIew tutorialVIew;
    private static Context applicationContext;

    public MyViewHolder(Context context_applicationContext) {
        applicationContext = context_applicationContext;
        tutorialVIew = new TutorialVIew(applicationContext,null);

        // The context must be set first, because newInstance reads it the first time it runs.
        WindowManagerInstance.setApplicationContext(applicationContext);
        mWindowManager = WindowManagerInstance.newInstance();

        WindowManager.LayoutParams layoutParams = tutorialVIew.getmLayoutParams();
        mWindowManager.addView(tutorialVIew,layoutParams);
    }
    public static void showTutorial(){
        MyViewHolder.tutorialVIew.setVisibility(View.VISIBLE);
    }
    public static void hideTutorial(){
        MyViewHolder.tutorialVIew.setVisibility(View.GONE);
    }

}
