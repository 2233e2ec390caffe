/*
 * Shows the lab preference screen from lab_prefs with its hint summary drawn in red and, when the
 * preference list exists, a donation header whose buttons start in-app purchases. A BillingManager
 * is created and initialized in onCreate, used by the donation click handlers, offered each
 * activity result first, and released in onDestroy. The activity registers itself as a shared
 * preference listener in onCreate and unregisters in onDestroy; its preference and billing
 * callbacks take no action.
 */
package com.cydero.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;

import core.BillingManager;
import core.R;
import core.Utils;

/*
 * Lab activity
 */

public class CydeRoLabActivity
extends AppCompatPreferenceActivity
implements SharedPreferences.OnSharedPreferenceChangeListener, BillingManager.Listener {

    /**
     * Read by the donation click handlers, so it must be assigned before setupDonateButtons runs.
     */
    private BillingManager billingProcessor;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Utils.setupActivity(this);
        // Enter animations; onPause sets the matching pull_back pair for leaving.
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);
        // Created and initialized here, ahead of the donation buttons being wired below, so a
        // click always finds an initialized billing manager; this activity receives its callbacks.
        billingProcessor = BillingManager.create(this, Utils.getBillingKey(), this);
        billingProcessor.initialize();

        // A missing intent and a missing WITH_TOAST extra both count as false, so the toast shows
        // only when a caller asks for it.
        final boolean withToast =
                getIntent() != null &&
                getIntent().getBooleanExtra("WITH_TOAST", false);
        if (withToast) {
            Toast.makeText(this, R.string.labor_settings_toast, Toast.LENGTH_LONG).show();
        }

        setSupportActionBar(Utils.setupToolbar(this, getTitle(), false));

        addPreferencesFromResource(R.xml.lab_prefs);

        final Spannable labHint = new SpannableString(getText(R.string.lab_hint));
        // The span covers the whole hint, from 0 to length.
        labHint.setSpan(new ForegroundColorSpan(Color.RED), 0, labHint.length(), 0);
        // lab_prefs must declare a preference keyed LAB_HINT, since the result of findPreference
        // is used without a null check.
        findPreference("LAB_HINT")
                       .setSummary(labHint);

        final ListView listView = (ListView)findViewById(android.R.id.list);
        // The donate buttons live in the header inflated here and are looked up by id afterwards,
        // so button setup must follow addHeaderView and is skipped when there is no list.
        if (listView != null) {
            listView.addHeaderView(getLayoutInflater().inflate(R.layout.donate, null));
            setupDonateButtons(this);
        }
        // setFitsSystemWindows exists from API level 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final View preferenceList = findViewById(android.R.id.list);
            if (preferenceList != null) {
                preferenceList.setFitsSystemWindows(true);
            }
        }

        Utils.completeSetup(this);

        Utils.getPreferences(this).
        registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * donation2, donation5 and donation10 first try to consume an earlier purchase of the same id
     * so it can be bought again, while donation_abo is bought without consuming.
     */
    private void setupDonateButtons(final Activity activity) {
        final Button donate2Button = (Button)activity.findViewById(R.id.donate2);
        donate2Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // An exception from consuming is caught, so the purchase call below still runs.
                try {
                    billingProcessor.consumePurchase("donation2");
                } catch (final Exception e){}
                billingProcessor.purchase(activity, "donation2");
            }
        });

        final Button donateAboButton = (Button)activity.findViewById(R.id.donateAbo);
        donateAboButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                billingProcessor.purchase(activity, "donation_abo");
            }
        });
        final Button donate5Button = (Button)activity.findViewById(R.id.donate5);
        donate5Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                try {
                    billingProcessor.consumePurchase("donation5");
                } catch (final Exception e){}
                billingProcessor.purchase(activity, "donation5");
            }
        });

        final Button donate10Button = (Button)activity.findViewById(R.id.donate10);
        donate10Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                try {
                    billingProcessor.consumePurchase("donation10");
                } catch (final Exception e){}
                billingProcessor.purchase(activity, "donation10");
            }
        });
    }

    @Override
    protected void onPause()
    {
        // Set before super.onPause so leaving uses the pull_back animations rather than the pair
        // from onCreate.
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
    }

    /**
     * @param request
     * @param exception
     */
    @Override
    public void onBillingError(final int request, final Throwable exception)
    {
    }

    @Override
    public void onBillingInitialized()
    {
    }

    @Override
    public void onProductPurchased(final String productId,
                   final TransactionDetails details)
    {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        // Only results the billing manager reports as not handled go on to the base class.
        if (!billingProcessor.handleActivityResult(requestCode,
                                            resultCode,
                                            data)) {
            super.onActivityResult(requestCode,
                                   resultCode,
                                   data);
        }
    }

    @Override
    public void onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        // Pairs with the registration in onCreate, so the preferences stop calling back into a
        // destroyed activity.
        Utils.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }
}
