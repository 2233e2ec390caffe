/*
 * Android screen that shows the tutorial layout, entering with the pull animations and leaving
 * with the pull-back pair set in onPause; calls to Pl surround the layout setup.
 */
package com.cydero.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;

import x.Pl;

public class TutorialActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Pl.j1(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        setContentView(R.layout.tutorial);
        // Runs after setContentView so the content root already holds the tutorial views.
        Pl.r(findViewById(android.R.id.content), this, getTitle());
        Pl.q(this);
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
