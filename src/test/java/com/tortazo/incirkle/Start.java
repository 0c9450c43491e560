package com.tortazo.incirkle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start (not part of the test run): starts the backend stand-in, launches the app from Splash
 * under Robolectric, follows the screens it opens and prints where it lands with its visible texts.
 */
public class Start extends JobTest {

    @Test
    public void start() {
        Activity screen = launch(Splash.class);
        for (int step = 0; step < 10; step++) {
            Intent started = null;
            long end = System.currentTimeMillis() + 5000;
            while (started == null && System.currentTimeMillis() < end) {
                advance(100);
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (started == null) break;
            try {
                screen = launch(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Landed on " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) texts.append("\n  ").append(s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
