/*
 * Builds AlertDialogs on the caller's context and returns at once; results arrive later through
 * the button listeners. The share dialog shows the text and, on its positive button, hands it to a
 * send chooser. The vault dialog stacks two text fields and passes both to an InputCallback when
 * OK is pressed.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kfpanda.apps.banglasms.R;

/**
 * The app's dialogs: sharing the app, and adding a question with its answer to the vault.
 */
public class PromptDialogs {

    /**
     * The context should be an Activity: the dialog needs a window, and the chooser is started
     * without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showShareDialog(final Context context, final String text) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.share_bntext)
                .setMessage(text)
                .setPositiveButton(R.string.share_bntext, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getShareSubject(context));
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        // Wrapping the send intent in a chooser makes the user pick an app each
                        // time.
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_bntext)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The callback gets the question, and the answer as its first element. */
    public static void showAddItemDialog(Activity activity, final InputCallback<String> callback) {
        // The fields are built for each call and captured by the click listener, which reads them
        // only when OK is pressed.
        final EditText question = new EditText(activity);
        question.setHint("Question");
        final EditText answer = new EditText(activity);
        answer.setHint("Answer");
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(question);
        fields.addView(answer);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.toplabel_myvaulttext)
                .setView(fields)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The texts may be empty; nothing is checked or trimmed. Cancel closes the
                        // dialog without calling back.
                        callback.onInput(question.getText().toString(), answer.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
