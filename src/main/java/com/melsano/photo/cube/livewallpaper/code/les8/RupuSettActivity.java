/*
 * Shows a preference screen built from an XML resource, stored in a named shared preferences file,
 * with a banner ad below it. Four preferences launch intents when clicked. One opens the photo
 * picker activity, one opens the app link, one sends share text through a chooser and one opens
 * the more-apps link.
 */
package com.melsano.photo.cube.livewallpaper.code.les8;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melsano.photo.cube.livewallpaper.R;

public class RupuSettActivity extends PreferenceActivity {
	private AdRequest adRequest;
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Preference values are read and written under this file name, not the app's default
		// preferences.
		getPreferenceManager().setSharedPreferencesName("melsano.my3dcub.photo.wallpaper");
		
		addPreferencesFromResource(R.xml.rupuless8pref);
		// The custom layout replaces the default content; PreferenceActivity needs a ListView with
		// id android.R.id.list in it to show the preferences.
		setContentView(R.layout.rupulaysett);

		final AdView adView = findViewById(R.id.adView);
		adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();

		adView.loadAd(adRequest);

		// Each findPreference key must exist in rupuless8pref, or setting the listener fails on a
		// null result.
		findPreference("imageuri").setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference)
            {
                Intent rupulocint = new Intent(RupuSettActivity.this, RupuMPhoto.class);
                RupuSettActivity.this.startActivity(rupulocint);
                // Returning false reports the click as not handled, so the preference's default
                // click handling still runs.
                return false;
            }
        });


		

		findPreference("rateus").setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference)
            {			
			    Intent myIntent = new Intent( Intent.ACTION_VIEW , Uri.parse(getString(R.string.rupu_applink)));
			    RupuSettActivity.this.startActivity(myIntent);
                return false;
            }
        });


		findPreference("shareapp").setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference)

            {
		        Intent rupushareint = new Intent(android.content.Intent.ACTION_SEND);
		        rupushareint.setType("text/plain");
		        rupushareint.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
		                .getString(R.string.app_name));
		        // The shared text begins with two line breaks and a space before the share message
		        // string.
		        rupushareint.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n "
		                + getString(R.string.rupusharecont));
		        startActivity(Intent.createChooser(rupushareint, getResources().getString(
		                R.string.rupuShare_App)));
		        return false;
            }
        });


		findPreference("moreapp").setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference preference)
            {
			    Intent myIntent = new Intent( Intent.ACTION_VIEW , Uri.parse(getString(R.string.rupumoreapp)));
			    RupuSettActivity.this.startActivity(myIntent);
                return false;
            }
        });
	}
	
	public void onBackPressed() 
    {
        super.onBackPressed();
    }
	
	
}
