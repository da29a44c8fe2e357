/*
 * Keeps one SQLiteOpenHelper per application context over chapters.db at version 1, whose tables
 * are built and seeded when SQLite first creates the file. Reads turn each cursor row into a
 * Category, ChapterItem or VaultItem by column position and close the cursor through
 * try-with-resources. Item reads share one column list and differ only in a WHERE, ORDER BY or
 * LIMIT clause with one bound argument.
 */
package com.lanrovex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kfpanda.apps.banglasms.R;
import com.lanrovex.db.model.Category;
import com.lanrovex.db.model.ChapterItem;
import com.lanrovex.db.model.VaultItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The categories, their items and the vault, in SQLite. The schema and the seed are the raw
 * resource chapters.sql, run once when the database is created.
 */
public class ChapterDatabase extends SQLiteOpenHelper {
    /**
     * The column positions must match the indices read in readItems: id 0, content 1, votes 2,
     * voted 3, favorite 4. The trailing space lets a clause be appended directly.
     */
    private static final String ITEM_COLUMNS = "SELECT id, content, votes, voted, favorite FROM item ";
    private static ChapterDatabase instance;
    private final Context context;

    private ChapterDatabase(Context context) {
        super(context, "chapters.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so two threads cannot both build a helper. A call that brings a different
     * application context closes the old helper and opens a new one; the same context gets the
     * cached helper back.
     */
    public static synchronized ChapterDatabase getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null)
                instance.close();
            instance = new ChapterDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (Scanner in = new Scanner(context.getResources().openRawResource(R.raw.chapters), "UTF-8")) {
            // The \\A delimiter makes next() return the whole resource as one token. That token is
            // cut at each semicolon that is followed by whitespace ending in a newline, and blank
            // pieces are skipped. A semicolon followed by a newline inside a statement would also
            // split it.
            for (String statement : in.useDelimiter("\\A").next().split(";\\s*\n"))
                if (statement.trim().length() > 0)
                    db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Category> getCategories(long parentId) {
        List<Category> categories = new ArrayList<>();
        // The parent id is bound as a string. The result is in id order, and the list is empty
        // when no category has that parent.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, title, image_url FROM category WHERE parent_id = ? ORDER BY id", new String[]{"" + parentId})) {
            while (c.moveToNext()) {
                Category category = new Category();
                category.id = c.getLong(0);
                category.title = c.getString(1);
                category.imageUrl = c.getString(2);
                categories.add(category);
            }
        }
        return categories;
    }

    public boolean hasSubCategories(Category category) {
        // True when at least one category row names this one as its parent.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "category", "parent_id = ?", new String[]{"" + category.id}) > 0;
    }

    public List<ChapterItem> getItems(long categoryId) {
        return readItems("WHERE category_id = ? ORDER BY id", "" + categoryId);
    }

    /** The items with the most votes first. */
    public List<ChapterItem> getTopItems(int limit) {
        // Ties on votes fall back to id order. The limit is bound as a string and caps the number
        // of rows.
        return readItems("ORDER BY votes DESC, id LIMIT ?", "" + limit);
    }

    public List<ChapterItem> getFavoriteItems() {
        // favorite is stored as text, so only rows whose value is exactly "true" match.
        return readItems("WHERE favorite = ? ORDER BY id", "true");
    }

    private List<ChapterItem> readItems(String clause, String argument) {
        List<ChapterItem> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(ITEM_COLUMNS + clause, new String[]{argument})) {
            while (c.moveToNext()) {
                ChapterItem item = new ChapterItem();
                item.id = c.getLong(0);
                item.source = c.getString(1);
                item.likeCount = c.getInt(2);
                item.voted = c.getString(3);
                item.favorite = c.getString(4);
                items.add(item);
            }
        }
        return items;
    }

    /** Stores the item's vote count, voted flag and favourite flag. */
    public void updateItem(ChapterItem item) {
        ContentValues values = new ContentValues();
        values.put("votes", item.likeCount);
        values.put("voted", item.voted);
        values.put("favorite", item.favorite);
        // Matches on id only; an id with no row changes nothing and raises no error.
        getWritableDatabase().update("item", values, "id = ?", new String[]{"" + item.id});
    }

    public List<VaultItem> getVaultItems() {
        List<VaultItem> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, question, answer FROM vault ORDER BY id", null)) {
            while (c.moveToNext()) {
                VaultItem item = new VaultItem();
                item.id = c.getLong(0);
                item.question = c.getString(1);
                item.answer = c.getString(2);
                items.add(item);
            }
        }
        return items;
    }

    public void addVaultItem(String question, String answer) {
        ContentValues values = new ContentValues();
        values.put("question", question);
        values.put("answer", answer);
        getWritableDatabase().insert("vault", null, values);
    }

    public void deleteVaultItem(VaultItem item) {
        // Deletes by id alone; question and answer are not consulted.
        getWritableDatabase().delete("vault", "id = ?", new String[]{"" + item.id});
    }
}
