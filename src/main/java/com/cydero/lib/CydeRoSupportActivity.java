/*
 * Lists a full-version entry and five in-app products as cards, each tagged with the string that
 * identifies it. A tap on the "FULL" card opens a store page in the browser; any other tag is
 * passed as the product id to the shared billing helper on CydeRoRootActivity. Leaving the screen
 * sets the UPDATE_UI flag.
 */
package com.cydero.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.cardsui.CardListView;

import core.Card;
import core.CardAdapter;
import core.CardItem;
import core.CardTheme;
import core.ResourceIds;
import core.SettingsHelper;

public class CydeRoSupportActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingsHelper.applyTheme(this);
		overridePendingTransition(ResourceIds.anim.pull_in,
				ResourceIds.anim.pull_out);
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();

		// The action bar may be absent. When it is present, the up arrow is enabled, and
		// onOptionsItemSelected handles it by finishing.
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowHomeEnabled(true);
		}

		setContentView(ResourceIds.layout.cardlayout);

		SettingsHelper.setupContentView(this);

		CardListView cardList = (CardListView) findViewById(ResourceIds.id.cardsview);

		// The light theme is chosen only when CYDERO_LIGHT_THEME_KEY is true; it defaults to
		// false, which gives Dark.
		cardList
				.a(SettingsHelper.getBoolean(this, "CYDERO_LIGHT_THEME_KEY",
						false) ? CardTheme.Light
						: CardTheme.Dark);

		SupportCardAdapter<SupportCard> adapter = new SupportCardAdapter<SupportCard>(
				this, android.R.color.holo_blue_dark);

		// Each tag set here is read back in the click handler as a String, either "FULL" or a
		// product id for purchase.
		adapter.add(new SupportCard(this, ResourceIds.string.buy_full_version)
				.setTag("FULL"));
		adapter
				.add(new SupportCard(this,
						ResourceIds.string.in_app_product4).setTag("remove_ads_extended4"));
		adapter
				.add(new SupportCard(this,
						ResourceIds.string.in_app_product3).setTag("remove_ads_extended3"));
		adapter
				.add(new SupportCard(this,
						ResourceIds.string.in_app_product2).setTag("remove_ads_extended2"));
		adapter
				.add(new SupportCard(this,
						ResourceIds.string.in_app_product1).setTag("remove_ads_extended1"));
		adapter
				.add(new SupportCard(this,
						ResourceIds.string.in_app_product0).setTag("remove_ads_i_manage_it"));

		cardList.setAdapter(adapter);
		cardList.setOnCardClickListener(new CardListView.a() {

			@Override
			public void a(int index, CardItem card, View view) {

				// Every card added above has a String tag, so this cast holds for them.
				String productId = (String) card.getTag();

				// Only the exact tag "FULL" opens the store page; every other tag starts a
				// purchase through CydeRoRootActivity.billingHelper.
				if (SettingsHelper.areEqual(productId, "FULL"))
					SettingsHelper.openUrl(
							CydeRoSupportActivity.this,
							"https://play.google.com/store/apps/developer?id=Example+Developer");
				else
					CydeRoRootActivity.billingHelper.purchase(productId);
			}
		});

	}

	@Override
	protected void onPause() {
		overridePendingTransition(ResourceIds.anim.pull_back_in,
				ResourceIds.anim.pull_back_out);

		// The flag is set on every pause, whether or not a purchase happened; UpgradeReceiver
		// writes the same key.
		SettingsHelper.putBoolean(this, "UPDATE_UI", true);

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			handled = true;
			finish();
			break;
		}

		// Anything other than the home button falls back to the superclass.
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Differs from Card only in its layout, custom_support, which is the same layout the adapter
	 * sets.
	 */
	class SupportCard extends Card {

		SupportCard(Context context, int titleResId) {
			super(context, titleResId);
		}

		@Override
		public int getLayout() {
			return ResourceIds.layout.custom_support;
		}

	}

	class SupportCardAdapter<ItemType> extends CardAdapter {

		public SupportCardAdapter(Context context, int primaryColorRes) {
			super(context, primaryColorRes);
			setLayout(ResourceIds.layout.custom_support);
		}

		@Override
		public View getItemView(int index, View recycled, CardItem item) {
			// The superclass builds the view, then its textContent view is filled with the item's
			// content; the layout must contain that id, or setText throws.
			View view = super.getItemView(index, recycled, item);

			TextView contentView = (TextView) view
					.findViewById(ResourceIds.id.textContent);
			contentView.setText(item.getContent());

			return view;
		}

	}
}
