/*
 * Drives the app through Robolectric against a ContentServer that is started on a free loopback
 * port before each test and stopped after it, with the CONTENT_SERVER_URL entry of the 'settings'
 * preferences pointed at it. The helpers walk the real screens: eidList goes from the launcher
 * through row 0 twice to the Eid item list, and openVault presses the vault button. The vote tests
 * click a row's like button, wait for the result toast, and then open the list again to see which
 * count and button state remain. The vault tests add a question and answer through the add dialog,
 * then check the upload, share and delete paths.
 */
package com.lanrovex;

import static com.lanrovex.AppTest.await;
import static com.lanrovex.AppTest.clickRow;
import static com.lanrovex.AppTest.next;
import static com.lanrovex.AppTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Voting, liking and the vault, against the content server stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerJobsTest {
    /**
     * A new server for each test, so the vote counts and stored texts start empty every time.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, so tests never compete for a fixed one; getPort
        // reads back the port that was actually bound.
        server = ContentServer.start(0);
        pointAt("http://localhost:" + server.getPort());
    }

    @After
    public void stopServer() {
        // Also runs after failedUploadKeepsTheText has already stopped the server itself.
        server.stop();
    }

    /**
     * Writes the base URL under CONTENT_SERVER_URL in the 'settings' preferences, the key these
     * tests use to send the app to the server.
     */
    private static void pointAt(String url) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("CONTENT_SERVER_URL", url).commit();
    }

    private static void awaitToast(final String text) throws Exception {
        // The server's reply arrives after the click returns, so the toast is polled for through
        // AppTest.await instead of being checked at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each call builds fresh activities from the launcher, so calling it again after a click shows
     * only what the app kept outside the old screens.
     */
    private static ListView eidList() {
        CategoryActivity root = AppTest.start();
        clickRow((ListView) root.findViewById(R.id.rv), 0);
        CategoryActivity wishes = next(root);
        clickRow((ListView) wishes.findViewById(R.id.rv), 0);
        return (ListView) next(wishes).findViewById(R.id.chapter_items_listView);
    }

    @Test
    public void acceptedVoteCountsAndIsStored() throws Exception {
        ListView list = eidList();
        TextView like = (TextView) row(list, 1).findViewById(R.id.likeitem_btn);
        like.performClick();
        awaitToast(list.getContext().getString(R.string.votecollected_bntext));
        // Row 1 is item "2" on the server and shows 12 before the click. The server answers 1, but
        // the button shows 13, so the shown count is the listed count plus one and not the
        // server's reply.
        assertEquals(1, server.getVotes("2"));
        assertEquals("13", ((TextView) row(list, 1).findViewById(R.id.likeitem_btn)).getText().toString());
        assertFalse(like.isEnabled());

        // A newly opened list still shows 13 with a disabled button, so the vote outlives the
        // screen it was made on.
        TextView stored = (TextView) row(eidList(), 1).findViewById(R.id.likeitem_btn);
        assertEquals("13", stored.getText().toString());
        assertFalse(stored.isEnabled());
    }

    @Test
    public void refusedVoteChangesNothing() throws Exception {
        // Only the exact paths /vote and /content get a 200 from ContentServer, so requests built
        // on a base ending in /refused are answered with an error.
        pointAt("http://localhost:" + server.getPort() + "/refused");
        ListView list = eidList();
        row(list, 1).findViewById(R.id.likeitem_btn).performClick();
        awaitToast(list.getContext().getString(R.string.votenotecollected_bntext));
        // After a refused vote the count stays at 12 and the button stays enabled, so the user can
        // vote again.
        TextView stored = (TextView) row(eidList(), 1).findViewById(R.id.likeitem_btn);
        assertEquals("12", stored.getText().toString());
        assertTrue(stored.isEnabled());
    }

    @Test
    public void theReplyGoesToTheVotedItemWhenItsRowIsReused() throws Exception {
        ListView list = eidList();
        View reused = row(list, 1);
        reused.findViewById(R.id.likeitem_btn).performClick();
        // Rebinds row 1's view to position 0 before the reply arrives, as a ListView does when it
        // recycles rows; the reply must still update item 2 and not the item the view now shows.
        list.getAdapter().getView(0, reused, list);
        awaitToast(list.getContext().getString(R.string.votecollected_bntext));
        // Item 1 keeps its count of 5 and item 2 gets 13, so the vote followed the item and not
        // the reused view.
        assertEquals("5", ((TextView) row(eidList(), 0).findViewById(R.id.likeitem_btn)).getText().toString());
        assertEquals("13", ((TextView) row(eidList(), 1).findViewById(R.id.likeitem_btn)).getText().toString());
    }

    @Test
    public void likeOnTheDetailCounts() throws Exception {
        DetailActivity detail = DetailTest.openEid(0);
        TextView like = (TextView) detail.findViewById(R.id.det_likeitem_btn);
        like.performClick();
        awaitToast(detail.getString(R.string.votecollected_bntext));
        // Row 0 on the detail screen is server item "1"; its 5 votes become 6 both on the detail
        // button and, after reopening, in the list.
        assertEquals(1, server.getVotes("1"));
        assertEquals("6", like.getText().toString());
        assertFalse(like.isEnabled());
        assertEquals("6", ((TextView) row(eidList(), 0).findViewById(R.id.likeitem_btn)).getText().toString());
    }

    @Test
    public void theVoteDialogClosesWithTheDetailScreen() {
        DetailTest.openEid(1);
        // openEid(1) runs first so that the state it leaves is in place for this screen, which is
        // built without an intent of its own.
        ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class).setup();
        // On this screen the like click opens a dialog instead of going straight to the server.
        screen.get().findViewById(R.id.det_likeitem_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Destroying the screen must also dismiss the dialog, or its window would outlive the
        // activity it belongs to.
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    private static MyVaultActivity openVault() {
        CategoryActivity root = AppTest.start();
        root.findViewById(R.id.myvault_btn).performClick();
        return next(root);
    }

    private static void addToVault(MyVaultActivity vault, String question, String answer) {
        vault.findViewById(R.id.addnewitembtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The add dialog's view is a LinearLayout whose first two children are the question field
        // and the answer field, in that order.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(question);
        ((EditText) fields.getChildAt(1)).setText(answer);
        // The positive button starts the upload, and idling the main looper runs whatever the
        // click posted before the test goes on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void vaultAddsUploadsSharesAndDeletes() throws Exception {
        MyVaultActivity vault = openVault();
        addToVault(vault, "Why?", "Because.");
        // A ProgressDialog shows while the upload runs, and it is gone by the time the received
        // toast appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        awaitToast(vault.getString(R.string.contentreceived_bntext));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server keeps {question, answer} pairs in the order they arrive, so this single
        // upload is at index 0.
        assertEquals("Why?", server.getContents().get(0)[0]);
        assertEquals("Because.", server.getContents().get(0)[1]);

        ListView list = (ListView) vault.findViewById(R.id.vault_items_listView);
        assertEquals("Because.", ((TextView) row(list, 0).findViewById(R.id.mv_itemtextansview)).getText().toString());
        row(list, 0).findViewById(R.id.mv_shareitem_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) vault.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the question and the app URL joined by one space, while the chooser's
        // inner send intent carries the question alone.
        assertEquals("Why? " + vault.getString(R.string.apphttp_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(vault).getNextStartedActivity();
        assertEquals("Why?", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        row(list, 0).findViewById(R.id.mv_deleteitem_btn).performClick();
        // Deleting empties this list at once, and a newly opened vault is empty too.
        assertEquals(0, ((ListView) vault.findViewById(R.id.vault_items_listView)).getAdapter().getCount());
        assertEquals(0, ((ListView) openVault().findViewById(R.id.vault_items_listView)).getAdapter().getCount());
    }

    @Test
    public void failedUploadKeepsTheText() throws Exception {
        // With the server stopped the upload fails, yet a newly opened vault still lists the
        // entry, so the text is kept locally.
        server.stop();
        MyVaultActivity vault = openVault();
        addToVault(vault, "Kept?", "Yes.");
        awaitToast(vault.getString(R.string.notreceived_bntext));
        assertEquals(1, ((ListView) openVault().findViewById(R.id.vault_items_listView)).getAdapter().getCount());
    }
}
