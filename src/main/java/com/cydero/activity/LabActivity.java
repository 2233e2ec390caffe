/*
 * Shows a screen that hosts a LabFragment in its main container, with an action bar set from the
 * activity title and a theme applied through ActivityHelper.
 */
package com.cydero.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;

import x.ActivityHelper;
import x.LabFragment;

public class LabActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment);
		ActivityHelper.setUpActionBar(findViewById(android.R.id.content), LabActivity.this, getTitle());
		ActivityHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		// Runs on every creation, so after a recreation replace drops any restored fragment in
		// main_container for a fresh LabFragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new LabFragment()).commit();
	}

}
