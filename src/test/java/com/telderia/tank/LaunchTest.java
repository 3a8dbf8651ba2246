/*
 * Builds the launcher splash under Robolectric and checks that it draws a white background. It
 * then advances the main looper two seconds so the splash's delayed start fires, and checks that
 * the splash launched Main and is finishing. Last, it builds Main from that same intent and checks
 * that it set itself as Main.s_instance.
 */
package com.telderia.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: the manifest's launcher shows its splash, then
 * starts Main, which comes up. README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsMainAndFinishes() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // 0xffffffff is opaque white as an ARGB int.
        assertEquals(0xffffffff, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // Idling two seconds of looper time runs the splash's delayed messages without any real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Main main = Robolectric.buildActivity(Main.class, started).setup().get();
        assertTrue(main == Main.s_instance);
    }
}
