package com.lanrovex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrovex.utils.ChapterStore;

/**
 * The launcher, and what a tapped notification opens: puts browsing back at the root categories
 * and opens them.
 */
public class MenuActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clearing the category and resetting the parent makes the categories screen start at the
		// root, even when the app was left deeper.
		ChapterStore.getInstance(this).setCurrentCategory(null);
		ChapterStore.getInstance(this).setParentCategoryId(ChapterStore.ROOT_ID);
		startActivity(new Intent(this, CategoryActivity.class));
		// This screen finishes at once, so it stays off the back stack.
		finish();
	}
}
