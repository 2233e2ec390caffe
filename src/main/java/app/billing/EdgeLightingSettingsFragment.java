/*
 * Shows the edge lighting preference screen and keeps the blinking and rainbow options in step
 * with the eco mode setting. A shared-preference listener reruns that check whenever a value
 * changes. It is registered in onCreateView and onResume and unregistered in onPause, onStop and
 * onDestroy. Creating the view also runs the check once and applies CydeRoHelper's premium and
 * expert restrictions.
 */
package app.billing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceFragmentCompat;

public class EdgeLightingSettingsFragment extends PreferenceFragmentCompat {

	/**
	 * Kept in a field because SharedPreferences holds its listeners only weakly, so an inline
	 * lambda could be collected and stop firing. Reusing the same instance also lets unregister
	 * find it.
	 */
	public final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener =
			(sharedPreferences, key) -> {
		updateEdgeLightingOptions(key);
	};

	// Blinking and rainbow are only available while eco mode is off
	public final void updateEdgeLightingOptions(String key) {
		// Without an attached context there are no preferences to read, so nothing is changed.
		if(getContext() == null) {
			return;
		}

		// Other keys are ignored, so only eco mode changes touch the two options.
		if(key.equals("USE_EDGE_LIGHTING_ECO_MODE")) {
			boolean check = CydeRoHelper.getBoolean2(getContext(), "USE_EDGE_LIGHTING_ECO_MODE");
			findPreference("USE_EDGE_LIGHTING_BLINKING").C0(!check);
			findPreference("USE_EDGE_LIGHTING_RAINBOW").C0(!check);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		updateEdgeLightingOptions("USE_EDGE_LIGHTING_ECO_MODE");

		SharedPreferences shared = CydeRoHelper.getPrefs(getContext());
		shared.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
		CydeRoHelper.disablePremiumPrefs(this);
		CydeRoHelper.hideExpertPrefs(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override public void onDestroy() {
		SharedPreferences prefs = CydeRoHelper.getPrefs(getContext());
		prefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
		super.onDestroy();
	}

	@Override public void onPause() {
		SharedPreferences prefs = CydeRoHelper.getPrefs(getContext());
		prefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
		super.onPause();
	}

	@Override public void onResume() {
		SharedPreferences prefs = CydeRoHelper.getPrefs(getContext());
		prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
		super.onResume();
	}

	@Override public void onStop() {
		SharedPreferences prefs = CydeRoHelper.getPrefs(getContext());
		prefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
		super.onStop();
	}

	/**
	 * Passes the edge lighting preference screen resource and the root key to
	 * setPreferencesFromResource.
	 */
	@Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(XmlIds.screen_led_edge_lighting_prefs, rootKey);
	}
}
