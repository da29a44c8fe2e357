/*
 * Runs the start-up path by hand: starts ContentServer on a free port, points CONTENT_SERVER_URL
 * in 'settings' at it, opens the launcher and prints its title and every row's title to standard
 * output. The test asserts nothing, so it fails only when one of these steps throws.
 */
package com.lanrovex;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start example: the content server stand-in, then the app from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("CONTENT_SERVER_URL", "http://localhost:" + server.getPort()).commit();
        CategoryActivity screen = AppTest.start();
        ListView list = (ListView) screen.findViewById(R.id.rv);
        System.out.println(((TextView) screen.findViewById(R.id.currentqtv)).getText());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("  " + ((TextView) AppTest.row(list, i).findViewById(R.id.song_title)).getText());
        server.stop();
    }
}
