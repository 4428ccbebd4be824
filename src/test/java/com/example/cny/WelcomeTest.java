/*
 * Checks the launcher entry and WelcomeActivity's routing. With no stored uid, it opens login
 * after its delay. The enter button opens login at once, and the delay then starts nothing more.
 * With a stored uid, the delay leads to main. launch() resolves the launcher intent through the
 * package manager, so the manifest's entry point is what gets started.
 */
package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.example.cny.activity.LoginActivity;
import com.example.cny.activity.MainActivity;
import com.example.cny.activity.WelcomeActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class WelcomeTest extends AppTestBase {

    private WelcomeActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first activity answering the launcher intent must be the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);
        return start(main.setClassName(app, found.get(0).activityInfo.name), WelcomeActivity.class);
    }

    @Test
    public void withoutStoredUidWelcomeOpensLoginAfterItsDelay() {
        WelcomeActivity a = launch();
        // Nothing starts before the delay has passed.
        assertEquals(null, nextStarted(a));
        // Advances the clock 1600 ms, which is past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void enterOpensLoginOnceAndTheDelayStartsNothingMore() {
        WelcomeActivity a = launch();
        a.findViewById(R.id.enter_system_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The first start was already taken above, so null shows the delay started no second
        // screen.
        assertNull(nextStarted(a));
    }

    @Test
    public void withStoredUidWelcomeOpensMain() {
        login("13800000001", "drum123");
        WelcomeActivity a = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(MainActivity.class.getName(), nextStarted(a));
    }
}
