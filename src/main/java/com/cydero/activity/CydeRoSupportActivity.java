/*
 * Hosts the donation screen and owns the billing processor it needs. The processor is created and
 * initialized in onCreate and handed to CydeRoLabActivity.setupDonationButtons once the layout
 * exists. It gets the first look at activity results and is released in onDestroy.
 */
package com.cydero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.cydero.pro.R;

import common.AppSettings;
import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * Donation screen. The buttons are set up by CydeRoLabActivity.
 */
public class CydeRoSupportActivity extends AppCompatActivity  implements BillingProcessor.IBillingHandler {
    /**
     * Created in onCreate and used until onDestroy; onActivityResult relies on it already being
     * set.
     */
    public BillingProcessor billingProcessor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to billingProcessor first. It reaches the default handling only when
        // handleActivityResult returns false.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {        
    	AppSettings.applyTheme(this);
        
        overridePendingTransition(R.anim.pull_in, R.anim.pull_out);
       
        super.onCreate(savedInstanceState);
        
        // Created and initialized before setContentView, so it exists when the donation buttons
        // are wired below.
        billingProcessor = BillingProcessor.newBillingProcessor(this, AppSettings.getLicenseKey(), this);
        billingProcessor.initialize();

        setContentView(R.layout.support);

        AppSettings.initContentToolbar(findViewById(android.R.id.content), this, getTitle());

        AppSettings.configureWindow(this);

        // Runs last, once both the layout and the billing processor exist.
        CydeRoLabActivity.setupDonationButtons(this, billingProcessor);
    }

    @Override
    public void onDestroy() {
        // Releases the billing processor when the screen is destroyed. The null check skips this
        // if it was never created.
        if(billingProcessor!= null){
            billingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	        	finish();
	            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause() {    	
    	overridePendingTransition(R.anim.pull_back_in, R.anim.pull_back_out);
        super.onPause(); 
    }
}
