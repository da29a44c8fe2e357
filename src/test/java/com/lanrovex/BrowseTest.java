/*
 * Robolectric tests that start from the launcher and walk the screens against the seeded database.
 * They check the listed texts, which screen each tap starts, copying and sharing, vote order and
 * favourites. Rows are read through the adapter's getView rather than from laid-out children, so
 * every row can be checked. After a tap, a test either builds the started activity with
 * AppTest.next or inspects only its intent.
 */
package com.lanrovex;

import static com.lanrovex.AppTest.clickRow;
import static com.lanrovex.AppTest.next;
import static com.lanrovex.AppTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.db.ChapterDatabase;
import com.lanrovex.utils.ChapterStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Collects the text of one TextView from each adapter row, in position order.
     */
    private static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        return texts;
    }

    private static ListView categories(CategoryActivity screen) {
        return (ListView) screen.findViewById(R.id.rv);
    }

    private static ListView items(CollectionActivity screen) {
        return (ListView) screen.findViewById(R.id.chapter_items_listView);
    }

    @Test
    public void startListsRootCategoriesAndSubCategories() throws Exception {
        CategoryActivity root = AppTest.start();
        ListView list = categories(root);
        assertEquals(Arrays.asList("Wishes", "Song clip", "Nature clip", "Poem", "Coming soon"), texts(list, R.id.song_title));
        final View wishes = row(list, 0);
        assertEquals(View.VISIBLE, wishes.findViewById(R.id.categoryImageLayout).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.categoryImageLayout).getVisibility());
        // The image loader decodes off the main thread and posts the result back, so the drawable
        // appears only after the looper runs; await keeps idling the looper until then.
        AppTest.await(() -> ((ImageView) wishes.findViewById(R.id.categoryImageView)).getDrawable() != null);

        clickRow(list, 0);
        // A category with children opens another category screen, titled with that category and
        // listing its children.
        CategoryActivity sub = next(root);
        assertEquals("Wishes", ((TextView) sub.findViewById(R.id.currentqtv)).getText().toString());
        assertEquals(Arrays.asList("Eid", "Friendship"), texts(categories(sub), R.id.song_title));
    }

    @Test
    public void leafCategoriesAreRoutedByTheirItems() {
        CategoryActivity root = AppTest.start();
        // Rows 1 to 3 are leaf categories. The screen each one starts is checked from its intent
        // alone, without building it.
        int[] rows = {1, 2, 3};
        Class<?>[] screens = {YoutubeWebViewActivity.class, VideoViewActivity.class, WebViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            clickRow(categories(root), rows[i]);
            assertEquals(screens[i].getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        }

        clickRow(categories(root), 0);
        CategoryActivity wishes = next(root);
        clickRow(categories(wishes), 0);
        // Both children of Wishes open a CollectionActivity: Eid with three items, Friendship with
        // one.
        assertEquals(3, items(next(wishes)).getAdapter().getCount());
        clickRow(categories(wishes), 1);
        assertEquals(Arrays.asList("A friend in need is a friend indeed."), texts(items(next(wishes)), R.id.itemtextview));
    }

    @Test
    public void categoryWithoutItemsIsCopiedAndShared() {
        CategoryActivity root = AppTest.start();
        clickRow(categories(root), 4);
        // The shared text is the title, the app url string and the default tag, separated by
        // spaces. The same text must reach both the clipboard and the send intent wrapped in the
        // chooser.
        String expected = "Coming soon " + root.getString(R.string.apphttp_url) + " " + root.getString(R.string.defaulttag);
        ClipboardManager clipboard = (ClipboardManager) root.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(root).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(expected, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void topListHasTheMostVotesFirst() {
        CategoryActivity root = AppTest.start();
        root.findViewById(R.id.toplist_btn).performClick();
        CollectionActivity top = next(root);
        // The vote button shows each item's vote count, so this reads the seven seeded items in
        // descending vote order.
        assertEquals(Arrays.asList("12", "7", "5", "4", "3", "2", "1"), texts(items(top), R.id.likeitem_btn));
    }

    @Test
    public void favouritesPersistAndUnfavouritingDropsTheRow() {
        CategoryActivity root = AppTest.start();
        clickRow(categories(root), 0);
        CategoryActivity wishes = next(root);
        clickRow(categories(wishes), 0);
        CollectionActivity eid = next(wishes);
        row(items(eid), 0).findViewById(R.id.favitem_btn).performClick();
        // This favourites the first and third Eid items, and the favourites list shows them in id
        // order.
        row(items(eid), 2).findViewById(R.id.favitem_btn).performClick();

        root.findViewById(R.id.myfav_btn).performClick();
        CollectionActivity favourites = next(root);
        ListView list = items(favourites);
        assertEquals(Arrays.asList("Eid Mubarak to you and your family!", "Warm wishes on this blessed Eid."), texts(list, R.id.itemtextview));
        // Unfavouriting from the favourites list drops the row at once.
        row(list, 0).findViewById(R.id.favitem_btn).performClick();
        assertEquals(Arrays.asList("Warm wishes on this blessed Eid."), texts(list, R.id.itemtextview));

        // Reopening the list reads the database again, so a single row shows that the change was
        // stored.
        root.findViewById(R.id.myfav_btn).performClick();
        assertEquals(1, items(next(root)).getAdapter().getCount());
    }

    @Test
    public void aListWithoutACurrentCategoryUnfavouritesAndReportsAFailedVote() {
        CategoryActivity root = AppTest.start();
        ChapterStore.getInstance(root).setCurrentCategory(null);
        // The store is set as if a list had been opened without a category. The screen is built
        // directly, so it reads this state in onCreate.
        ChapterStore.getInstance(root).setItems(ChapterDatabase.getInstance(root).getTopItems(50));
        CollectionActivity top = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        row(items(top), 0).findViewById(R.id.favitem_btn).performClick();
        // Two taps favourite and then unfavourite the same row, and afterwards the list still
        // holds all seven rows.
        row(items(top), 0).findViewById(R.id.favitem_btn).performClick();
        assertEquals(7, items(top).getAdapter().getCount());

        row(items(top), 0).findViewById(R.id.likeitem_btn).performClick();
        // With no current category, a vote is reported as not collected by a toast, and no dialog
        // is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(top.getString(R.string.votenotecollected_bntext), ShadowToast.getTextOfLatestToast());
    }
}
