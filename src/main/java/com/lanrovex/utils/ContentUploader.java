/*
 * Each call starts a new thread that builds a url-encoded form and POSTs it. The address is the
 * server setting, or the string resource when there is no setting, with the path appended. The
 * thread then reports one integer to the handler, whose looper decides where the result is
 * handled. The caller is not blocked, and there is no retry or queue.
 */
package com.lanrovex.utils;

import android.content.Context;
import android.os.Handler;

import com.kfpanda.apps.banglasms.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends votes and vault texts to the content server, off the main thread. The handler hears 1 when
 * the server accepts, 0 when it refuses, and for a text 2 when the server cannot be reached.
 */
public class ContentUploader {
    private static final ContentUploader instance = new ContentUploader();

    /**
     * The context is unused; every caller gets the same instance.
     */
    public static ContentUploader getInstance(Context context) {
        return instance;
    }

    public void submitVote(Context context, Handler handler, String categoryId, String itemId, String vote) {
        // Votes pass 0 as the unreachable code, so to the handler a network failure looks the same
        // as a refusal.
        post(context, handler, "/vote", 0, "categoryId", categoryId, "itemId", itemId, "vote", vote);
    }

    public void submitContent(Context context, String question, String answer, String name, String email, Handler handler) {
        post(context, handler, "/content", 2, "question", question, "answer", answer, "name", name, "email", email);
    }

    private void post(Context context, final Handler handler, String path, final int unreachableCode, final String... fields) {
        final String url = ChapterStore.getInstance(context).getSetting("CONTENT_SERVER_URL", context.getString(R.string.content_server_url)) + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    StringBuilder form = new StringBuilder();
                    // fields alternate name and value, so their count must be even, and only the
                    // values are encoded. For example ("vote", "up down") gives "vote=up+down",
                    // and each later pair is joined with '&'.
                    for (int i = 0; i < fields.length; i += 2)
                        form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Only status 200 counts as accepted; any other status, including other 2xx
                    // codes, gives 0.
                    code = connection.getResponseCode() == HttpURLConnection.HTTP_OK ? 1 : 0;
                    connection.disconnect();
                } catch (IOException e) {
                    // A failure to open the connection, write the form or read the status lands
                    // here.
                    code = unreachableCode;
                }
                handler.sendEmptyMessage(code);
            }
        }).start();
    }
}
