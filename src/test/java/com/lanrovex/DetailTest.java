/*
 * Checks the detail screen for one item, reached from the Eid list: paging with the next and
 * previous buttons, sharing the item and the app, rating, and marking a favourite. openEid walks
 * the same launcher path as the other tests and clicks the text of the given row, so each test
 * starts on a fresh detail screen. The results are read from the clipboard, from Robolectric's
 * record of started activities and dialogs, and from the 'settings' preferences.
 */
package com.lanrovex;

import static com.lanrovex.AppTest.clickRow;
import static com.lanrovex.AppTest.next;
import static com.lanrovex.AppTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.kfpanda.apps.banglasms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /** Opens the detail screen of the Eid list's given row. */
    static DetailActivity openEid(int position) {
        CategoryActivity root = AppTest.start();
        clickRow((ListView) root.findViewById(R.id.rv), 0);
        CategoryActivity wishes = next(root);
        clickRow((ListView) wishes.findViewById(R.id.rv), 0);
        CollectionActivity eid = next(wishes);
        // The click goes to the row's item text view and not to the row itself; that view is what
        // opens the detail screen.
        row((ListView) eid.findViewById(R.id.chapter_items_listView), position).findViewById(R.id.itemtextview).performClick();
        return next(eid);
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesWithinTheList() {
        DetailActivity detail = openEid(0);
        // Position 0 shows as '[ 1 ] Eid': the counter starts at one and carries the list's title,
        // and previous is disabled on the first item.
        assertEquals("[ 1 ] Eid", text(detail, R.id.currentqtv));
        assertEquals("Eid Mubarak to you and your family!", text(detail, R.id.questionTextView));
        assertFalse(detail.findViewById(R.id.prev_btn).isEnabled());

        // Two clicks from the first item reach the third and last one, so next becomes disabled
        // and previous enabled.
        detail.findViewById(R.id.next_btn).performClick();
        detail.findViewById(R.id.next_btn).performClick();
        assertEquals("[ 3 ] Eid", text(detail, R.id.currentqtv));
        // The like button on the detail screen shows the current item's vote count, 2 for the
        // third item.
        assertEquals("2", text(detail, R.id.det_likeitem_btn));
        assertFalse(detail.findViewById(R.id.next_btn).isEnabled());
        assertTrue(detail.findViewById(R.id.prev_btn).isEnabled());
    }

    @Test
    public void sharesTheTextAndTheApp() {
        DetailActivity detail = openEid(1);
        detail.findViewById(R.id.det_shareitem_btn).performClick();
        // The text copied and shared is the item text, the app URL and the default tag, joined by
        // single spaces.
        String expected = "May this Eid bring you peace and joy. " + detail.getString(R.string.apphttp_url) + " " + detail.getString(R.string.defaulttag);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(expected, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.det_appshareitem_btn).performClick();
        // The app share first asks in an alert dialog, and only its positive button goes on to the
        // chooser.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets whatever the button click posted run before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent appChooser = shadowOf(detail).getNextStartedActivity();
        assertEquals("Lanrovex " + detail.getString(R.string.apphttp_url),
                ((Intent) appChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateStoresTheFlagAndOpensTheMarket() {
        DetailActivity detail = openEid(0);
        detail.findViewById(R.id.det_rateitem_btn).performClick();
        // Rating sets USER_RATE_GIVEN in 'settings' and opens a VIEW intent on the market page for
        // this app's package.
        assertTrue(detail.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("USER_RATE_GIVEN", false));
        Intent market = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.kfpanda.apps.banglasms", market.getDataString());
    }

    @Test
    public void favouriteOnTheDetailPersists() {
        DetailActivity detail = openEid(1);
        detail.findViewById(R.id.det_favitem_btn).performClick();
        // A new launcher and its favourites screen list exactly the one item marked, so the mark
        // outlives the detail screen.
        CategoryActivity root = AppTest.start();
        root.findViewById(R.id.myfav_btn).performClick();
        ListView favourites = (ListView) next(root).findViewById(R.id.chapter_items_listView);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals("May this Eid bring you peace and joy.", ((TextView) row(favourites, 0).findViewById(R.id.itemtextview)).getText().toString());
    }
}
