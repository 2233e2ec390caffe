/*
 * Shows the lab settings from R.xml.lab_prefs, colors the hint red and places a donation header
 * above the preference list. The header's buttons start in-app purchases through a
 * BillingProcessor that is created in onCreate and released in onDestroy. Purchase flows return
 * through onActivityResult, which offers each result to the processor before the default handling.
 * A toast is shown on entry only when the launching intent asks for it.
 */
package com.cydero.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.cydero.pro.R;

import common.AppSettings;
import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * Lab settings screen with a donation header. Billing events arrive through
 * BillingProcessor.IBillingHandler but are ignored.
 */
public class CydeRoLabActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BillingProcessor.IBillingHandler {
    /**
     * Created and initialized in onCreate before the header buttons can use it, and released in
     * onDestroy.
     */
    public BillingProcessor billingProcessor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppSettings.applyTheme(this);
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
        super.onCreate(savedInstanceState);
        // This activity is passed as the handler, and initialize runs before any button can call
        // purchase.
        this.billingProcessor = BillingProcessor.newBillingProcessor(this, AppSettings.getLicenseKey(), this);
        this.billingProcessor.initialize();
        // Example: if there is no intent, or the extra is missing or false, the condition is false
        // and no toast appears.
        if (!(getIntent() == null || !getIntent().getBooleanExtra("WITH_TOAST", false))) {
            Toast.makeText(this, R.string.labor_settings_toast, Toast.LENGTH_LONG).show();
        }
        setToolbar(AppSettings.createToolbar(this, getTitle(), false));
        addPreferencesFromResource(R.xml.lab_prefs);
        Spannable labHint = new SpannableString(getText(R.string.lab_hint));
        // Red across the whole hint text.
        labHint.setSpan(new ForegroundColorSpan(Color.RED), 0, labHint.length(), 0);
        // LAB_HINT must exist in lab_prefs, because the lookup is used without a null check.
        findPreference("LAB_HINT").setSummary(labHint);
        ListView listView = findViewById(android.R.id.list);
        if (listView != null) {
            listView.addHeaderView(getLayoutInflater().inflate(R.layout.donate, null));
            // The buttons live in the header that was just inflated, so setup runs only inside
            // this branch, after the header is added.
            setupDonationButtons(this, this.billingProcessor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && listView != null) {
            listView.setFitsSystemWindows(true);
        }
        AppSettings.configureWindow(this);
        AppSettings.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Binds each header button to one product id. Four buttons first consume the product and
     * ignore any error from that step, so the purchase starts either way and the same donation can
     * be bought again. The donateAbo button goes straight to purchase with no consume step.
     */
    public static void setupDonationButtons(final Activity activity, final BillingProcessor billingProcessor) {
        ((Button) activity.findViewById(R.id.donate2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingProcessor.consumePurchase("donation2.5");
                } catch (Exception e) {
                }
                billingProcessor.purchase(activity, "donation2.5");
            }
        });
        ((Button) activity.findViewById(R.id.donateAbo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingProcessor.purchase(activity, "donation_abo_1");
            }
        });
        ((Button) activity.findViewById(R.id.donate5)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingProcessor.consumePurchase("donation5");
                } catch (Exception e) {
                }
                billingProcessor.purchase(activity, "donation5");
            }
        });
        ((Button) activity.findViewById(R.id.donate10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingProcessor.consumePurchase("donation10");
                } catch (Exception e) {
                }
                billingProcessor.purchase(activity, "donation10");
            }
        });
        ((Button) activity.findViewById(R.id.donate30)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingProcessor.consumePurchase("donation30");
                } catch (Exception e) {
                }
                billingProcessor.purchase(activity, "donation30");
            }
        });
        ((Button) activity.findViewById(R.id.donate50)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingProcessor.consumePurchase("donation50");
                } catch (Exception e) {
                }
                billingProcessor.purchase(activity, "donation50");
            }
        });
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where onCreate ended before the processor was created.
        if (this.billingProcessor != null) {
            this.billingProcessor.release();
        }
        AppSettings.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor returns false for results that are not its own, and those fall through to
        // the default handling.
        if (!this.billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            // Unlike the other two screens, unhandled items go to the superclass rather than
            // returning false.
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onPause() {
        overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
