package com.pridevio.gcs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start here (README): the stand-in portal, then the launcher, printing what the first
 * screen shows. With -Dmobile=NUMBER it also logs in with the OTP the portal sent (-Dstudent=N
 * picks among several students) and prints the screen that opens.
 */
public class StartApp extends PortalTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Portal stand-in at " + portal.portalUrl());
        // Builds and prints the screen the splash starts.
        show(open(shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity()));
        // An empty default means no login is attempted.
        String mobile = System.getProperty("mobile", "");
        if (!mobile.isEmpty()) {
            // Integer.getInteger reads the "student" system property and falls back to 0 when it
            // is absent or not a number.
            show(login(mobile, Integer.getInteger("student", 0)));
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // AdapterView is tested before ViewGroup because it is one: its items are printed, not its
        // child views. Buttons and fields count as TextViews.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text prints its hint in brackets; with no hint this prints "[null]".
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof AdapterView) {
            Adapter items = ((AdapterView<?>) view).getAdapter();
            // A view without an adapter prints no items. Items print through toString.
            for (int i = 0; items != null && i < items.getCount(); i++) {
                System.out.println("  * " + items.getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
