/*
 * Sets up the settings screen. It plays a pull-in entrance, inflates a crown menu into the toolbar
 * that depends on premium status, and sends premium taps to the premium launcher. It adds the
 * settings fragment only on first creation. The home button finishes the activity, and onPause
 * plays the reverse pull-back animation.
 */
package com.cydero.activity.preferences;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;

import common.AnimationIds;
import app.billing.BillingVerifier;
import app.billing.LayoutIds2;
import app.billing.CydeRoHelper;
import app.billing.MenuIds;
import app.billing.PremiumLauncher;
import common.SettingsFragment;
import app.billing.ViewIds;

public class SettingsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before the content is set, so the pull-in animation pair applies to this
        // activity's entrance.
        overridePendingTransition(AnimationIds.pull_in, AnimationIds.pull_out);

        setContentView(LayoutIds2.fragment);

        super.onCreate(savedInstanceState);

        // setupToolbar may return null. In that case no crown menu is inflated, and only the
        // fragment setup below runs.
        Toolbar toolbar = CydeRoHelper.setupToolbar(findViewById(android.R.id.content), this, getTitle());
        if (toolbar != null) {

            // The same premium flag picks the menu resource and decides whether the crown action
            // view is animated.
            boolean isPremiumMember = BillingVerifier.isPremiumUnlocked(getBaseContext());

            toolbar.inflateMenu(isPremiumMember ? MenuIds.menu_crown_subscription : MenuIds.menu_crown);

            // The what's-new entry is hidden on this screen whichever crown menu was inflated.
            toolbar.getMenu().findItem(ViewIds.nav_whatsnew).setVisible(false);

            // The premium item shows an action view, so taps reach this view's own listener rather
            // than onOptionsItemSelected. The listener below routes them to the premium launcher.
            View view = toolbar.getMenu().findItem(ViewIds.nav_premium_member).getActionView();
            if (view instanceof LottieAnimationView && isPremiumMember) {
                ((LottieAnimationView) view).s();
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PremiumLauncher.launch(view.getContext());
                }
            });
        }

        // show the settings fragment on first creation only
        if (savedInstanceState == null) {
            N()
                    .p()
                    .o(ViewIds.main_container, new SettingsFragment())
                    .g();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Handles the premium item when it is chosen through the normal menu path, matching the
        // action view's listener.
        if (item.getItemId() == ViewIds.nav_premium_member) {
            PremiumLauncher.launch(SettingsActivity.this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Swaps in the pull-back animation pair as the activity leaves.
        overridePendingTransition(AnimationIds.pull_back_in, AnimationIds.pull_back_out);
        super.onPause();
    }
}
