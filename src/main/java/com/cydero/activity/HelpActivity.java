/*
 * Shows the help screen: it inflates the help layout with a pull-in animation, hands the content
 * view, social buttons and activity to helpers, and closes on the toolbar home item.
 */
package com.cydero.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cydero.pro.R;

import x.ha;

public class HelpActivity
extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        ha.Z0(this);
        super.onCreate(bundle);
        // Called right after setContentView's predecessor steps so the pull animation plays as
        // this screen opens.
        this.overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        this.setContentView(R.layout.help);
        ha.c(this.findViewById(android.R.id.content), this, this.getTitle());
        ha.configureSocialButtons(this.findViewById(R.id.socialButtons));
        ha.b(this);
        this.findViewById(R.id.buttonFloat).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                ha.R0(HelpActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here; others go to the base class.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        this.finish();
        return true;
    }

    @Override
    public void onPause() {
        // Runs on every pause, so the pull-back animation also plays when another screen covers
        // this one.
        this.overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

}
