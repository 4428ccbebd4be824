/*
 * Exercises the challenge mode with a connected simulated drum: the challenge button refuses while
 * the drum is dropped, matching hands off to the game screen, a 60-second game ends in a win the
 * backend stores, and leaving early stops the timers. App time moves only through pass() and
 * until(), which advance the Rx TestScheduler and the main looper together, and hits() strikes the
 * pad between those steps. The last test replaces the backend with a local HTTP server answering
 * 503 to check when a failed match is retried, then starts the backend again on the same port.
 */
package com.example.cny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cny.activity.GameActivity;
import com.example.cny.activity.MainActivity;
import com.example.cny.activity.MatchActivity;
import com.example.cny.app.utils.CacheUtil;
import com.example.cny.viewmodel.MatchViewModel;
import com.example.cny.weight.NumInfoTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

public class PkTest extends DrumTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void challengeNeedsTheDrumThenMatchesAnOpponentPlaysSixtySecondsAndSendsTheWin() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ll_tab_four).performClick();
        pass(10);
        RecyclerView grades = main.findViewById(R.id.rv_grade);
        assertEquals(11, grades.getAdapter().getItemCount());
        // Drops the pad's link; the short pass lets the app see the disconnect before the button
        // is pressed.
        drum.drop();
        pass(10);
        main.findViewById(R.id.btn_start_challenge).performClick();
        assertEquals("设备未连接，请先连接设备", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Waits, in app and real time, until the client manager reports a connection again; the
        // test does nothing to reconnect, so the app must do it.
        until(() -> App.instance.clientManager.isConnect().getValue());
        main.findViewById(R.id.btn_start_challenge).performClick();
        Intent match = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());

        MatchActivity m = start(match, MatchActivity.class);
        Intent[] game = new Intent[1];
        // Stores the started intent from inside the condition so the loop ends as soon as matching
        // opens the game; the one-element array lets the lambda write it.
        until(() -> (game[0] = shadowOf(m).getNextStartedActivity()) != null);
        assertTrue(m.isFinishing());
        // Built step by step so the curtain layout can be seen visible after create and before the
        // activity is started.
        ActivityController<GameActivity> gc = Robolectric.buildActivity(GameActivity.class, game[0]).create();
        GameActivity g = gc.get();
        assertEquals(View.VISIBLE, g.findViewById(R.id.layout_yun).getVisibility());
        gc.start().postCreate(null).resume().visible();
        // (Robolectric's frames run the 1 s curtain animation to its end at once.)
        assertEquals(View.GONE, g.findViewById(R.id.layout_yun).getVisibility());
        String rival = text(g, R.id.tv_opponent_name);
        assertTrue(rival, !rival.isEmpty() && !rival.equals(CacheUtil.INSTANCE.getUserInfo().getNichen()));
        // 4 s in, the countdown image shows its first frame; one more second hides it and play
        // begins.
        pass(4000);
        assertEquals(View.VISIBLE, g.findViewById(R.id.img_count_time).getVisibility());
        assertEquals(R.mipmap.img_count_time1, shadowOf(((ImageView) g.findViewById(R.id.img_count_time)).getDrawable()).getCreatedFromResId());
        pass(1000);
        assertEquals(View.GONE, g.findViewById(R.id.img_count_time).getVisibility());
        // 300 hits 100 ms apart are 30 s of play, half the game.
        hits(300, 100);
        assertEquals("+300", ((NumInfoTextView) g.findViewById(R.id.tv_my_data)).getTvNuber().getText().toString());
        // The opponent's number starts with a sign character, cut off by substring(1); at half
        // time it must lie between 170 and 249.
        int half = Integer.parseInt(((NumInfoTextView) g.findViewById(R.id.tv_opponent_data)).getTvNuber().getText().toString().substring(1));
        assertTrue("opponent at 30 s " + half, half >= 170 && half < 250);
        // Another 30 s of hits reaches the 60 s mark, and the extra 1.5 s lets the game-over panel
        // appear.
        hits(300, 100);
        pass(1500);

        assertEquals(View.VISIBLE, g.findViewById(R.id.layout_game_over).getVisibility());
        assertEquals(R.mipmap.ic_suc, shadowOf(((ImageView) g.findViewById(R.id.img_game_state)).getDrawable()).getCreatedFromResId());
        assertEquals("600", text(g, R.id.tv_my_data1));
        // The opponent's final count must lie between 340 and 499, below the 600 hits, so the
        // round counts as a win.
        int theirs = Integer.parseInt(text(g, R.id.tv_opponent_data1));
        assertTrue("opponent " + theirs, theirs >= 340 && theirs < 500);
        JsonObject[] pk = new JsonObject[1];
        // Polls the backend state until its pks list has an entry and keeps the last one; the
        // assignment inside the condition is only there to capture it.
        await(() -> {
            JsonArray l = state().getAsJsonArray("pks");
            return l.size() > 0 && (pk[0] = l.get(l.size() - 1).getAsJsonObject()) != null;
        });
        // Checks my count, the opponent's, state and quit in one string; the win is expected as
        // state 1 and quit 0.
        assertEquals("600 " + theirs + " 1 0", pk[0].get("unum").getAsString() + " " + pk[0].get("uunum").getAsString()
                + " " + pk[0].get("state").getAsString() + " " + pk[0].get("quit").getAsString());

        // Come again must start matching anew; go home must start MainActivity and finish the game
        // screen.
        g.findViewById(R.id.btn_come_again).performClick();
        assertEquals(MatchActivity.class.getName(), nextStarted(g));
        g.findViewById(R.id.btn_go_home).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(g));
        assertTrue(g.isFinishing());
    }

    @Test
    public void leavingTheMatchOrTheGameBeforeItStartsStopsItsTimer() {
        // setup() takes the matching screen to resumed; the drawable on screen is kept to compare
        // after destroy.
        ActivityController<MatchActivity> mc = Robolectric.buildActivity(MatchActivity.class).setup();
        ImageView frames = mc.get().findViewById(R.id.img_matching);
        Drawable shown = frames.getDrawable();
        mc.pause().stop().destroy();
        pass(1000);
        // The very same drawable a second after destroy means the frame timer stopped changing it.
        assertSame(shown, frames.getDrawable());

        ActivityController<GameActivity> gc = Robolectric.buildActivity(GameActivity.class).setup();
        // Destroys the game 2 s into its countdown; 4 s later the view model's game state must
        // still read 2, so the countdown did not move it on.
        pass(2000);
        gc.pause().stop().destroy();
        pass(4000);
        assertEquals(Integer.valueOf(2), gc.get().getMViewModel().getGameState().getValue());
    }

    @Test
    public void aFailedMatchRequestIsAskedAgainOnlyAfterAPause() throws Exception {
        // The failing server binds the port taken from the app's server URL, so the app's requests
        // reach it unchanged.
        int port = URI.create(app.getString(R.string.server_url)).getPort();
        server.stop();
        AtomicInteger asked = new AtomicInteger();
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Counts each request and answers 503 with no body (length -1).
        down.createContext("/", ex -> {
            asked.incrementAndGet();
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        down.start();
        try {
            // Calls matchUser on a bare view model, with no screen involved.
            new MatchViewModel().matchUser();
            await(() -> asked.get() > 0);
            // Half a second of real time for replies, with the app's clock standing still.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Looper idling without any app time passing allowed only the first request, so the
            // retry must wait on a timer.
            assertEquals(1, asked.get());
            // until() moves app time forward, after which the second request must arrive.
            until(() -> asked.get() == 2);
        } finally {
            // Runs even when an assertion fails, putting the backend back on the same port with
            // the same state directory.
            down.stop(0);
            server = BackendServer.start(port, new File(tmp.getRoot(), "server"));
        }
    }
}
