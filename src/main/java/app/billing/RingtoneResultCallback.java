/*
 * Relays an activity result to the SystemRingtoneFragment held since construction by calling that
 * fragment class's static r method.
 */
package app.billing;

import androidx.activity.result.ActivityResult;

import xyz.aprildown.ultimateringtonepicker.ui.SystemRingtoneFragment;

public final class RingtoneResultCallback implements ResultCallback {
    public final SystemRingtoneFragment fragment;

    public RingtoneResultCallback(SystemRingtoneFragment systemRingtoneFragment) {
        this.fragment = systemRingtoneFragment;
    }

    @Override
    public final void onResult(Object result) {
        // The result must be an ActivityResult, and any other type throws ClassCastException.
        SystemRingtoneFragment.r(this.fragment, (ActivityResult) result);
    }
}
