/*
 * Lets the user take a camera photo or pick a gallery image, crops it to a square and stores the
 * result in the static RupuGalActivity.rupuphotu bitmap, also showing it in the image view. A
 * button press starts an activity for PICK_FROM_CAMERA or PICK_FROM_FILE. onActivityResult then
 * calls rupudocrop, which launches a crop activity for CROP_FROM_CAMERA, and the crop result is
 * handled back in onActivityResult. The field rupumimgcapuri carries the image URI through these
 * steps and is kept in the saved instance state. A banner ad and an interstitial ad are also
 * loaded, and the interstitial is shown once loaded unless back was pressed first.
 */
package com.melsano.photo.cube.livewallpaper.code.les8;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melsano.photo.cube.livewallpaper.R;
import com.melsano.photo.cube.livewallpaper.code.RupuCropOpt;
import com.melsano.photo.cube.livewallpaper.code.RupuCropOptAdpt;
import com.melsano.photo.cube.livewallpaper.code.RupuGalActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RupuMPhoto extends AppCompatActivity
{
	/**
	 * Loaded once in onCreate; its listener shows it as soon as loading finishes.
	 */
	private InterstitialAd interstitialAd;
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private AdRequest adRequest;
	/**
	 * Cleared in onBackPressed so an interstitial that finishes loading after the user leaves is
	 * not shown.
	 */
	private Boolean showInterstitial=true;
	/**
	 * Either the camera output file URI set before capture or the gallery URI from the pick
	 * result; rupudocrop uses it as the crop input, and the crop result handler deletes its file.
	 */
	private Uri rupumimgcapuri;
	Button rupuphotocam, rupuphotogall, rupubtnhome, rupusetwall;
	ImageView rupuimgview;
	/**
	 * Request codes that tell the three result cases apart in onActivityResult.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rupuselectimg);
		// Restores the capture URI if the activity was recreated while the camera app was open.
		if (savedInstanceState != null)
			rupumimgcapuri = savedInstanceState.getParcelable("rupumimgcapuri");

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);

		final AdView adView = findViewById(R.id.adView);
		adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();

		adView.loadAd(adRequest);
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if(showInterstitial && interstitialAd.isLoaded()){
					interstitialAd.show();
				}
			}
		});
		rupuimgview = findViewById(R.id.rupuimgview);

		InputStream rupuis = getResources().openRawResource(R.drawable.rupuslide);
		// Cleared before decoding, so if decoding throws, the shared field holds no earlier
		// bitmap.
		RupuGalActivity.rupuphotu = null;
		try{
			// Replaces the shared bitmap with the bundled drawable each time this activity is
			// created, so it holds that image until a crop result arrives.
			RupuGalActivity.rupuphotu = BitmapFactory.decodeStream(rupuis);
		}finally
		{
			// A failure to close the raw resource stream is ignored.
			try
			{
				rupuis.close();
			}
			catch(IOException e1)
			{

			}
		}
		// Item 0 starts camera capture and any other item opens the gallery picker, the same as
		// the two buttons below.
		final String[] rupuitems = new String[] {"Take from camera", "Select from gallery"};
		ArrayAdapter<String> rupuadapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item, rupuitems);
		AlertDialog.Builder rupubuilder = new AlertDialog.Builder(this);

		rupubuilder.setTitle("Select Image");
		rupubuilder.setAdapter(rupuadapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item){
				if(item == 0)
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The current time in milliseconds gives each capture its own file name in
					// external storage.
					rupumimgcapuri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"melsano_" + System.currentTimeMillis() + ".jpg"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, rupumimgcapuri);
					try
					{
						intent.putExtra("return-data", true);
						startActivityForResult(intent, PICK_FROM_CAMERA);
					}catch(ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
				}else{
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
				}
			}
		} );

		rupubuilder.create();
		rupuphotocam = findViewById(R.id.btnphotocam);
		rupuphotogall = findViewById(R.id.btnphotogallery);
		rupubtnhome = findViewById(R.id.rupubtnhome);
		rupusetwall = findViewById(R.id.btnsetwall2);

		rupusetwall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the system's live wallpaper chooser.
				intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
				startActivity(intent);
			}
		});

		rupubtnhome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// Returns to RupuGalActivity and finishes this one, so it is not left on the back
				// stack.
				Intent i = new Intent(RupuMPhoto.this, RupuGalActivity.class);
				startActivity(i);
				finish();
			}
		});

		rupuphotogall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
			}

		});

		rupuphotocam.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Each press makes a new file URI and overwrites the field that the crop step will
				// read.
				rupumimgcapuri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"melsano_" + System.currentTimeMillis() + ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, rupumimgcapuri);
				try
				{
					intent.putExtra("return-data", true);
					startActivityForResult(intent, PICK_FROM_CAMERA);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
			}

		});

	}

	protected void onActivityResult(int requestCode, int rupuresultCode, Intent data)
	{
		// Cancelled or failed results return here and leave the image and URI unchanged.
		if(rupuresultCode != RESULT_OK)
			return;
		switch (requestCode)
		{
			case PICK_FROM_FILE:
				// The picked image's URI replaces the field so rupudocrop crops it.
				rupumimgcapuri = data.getData();
				rupudocrop();
				break;
			case PICK_FROM_CAMERA:
				// The camera wrote to the URI stored before launch, or restored from saved state.
				rupudocrop();
				break;
			case CROP_FROM_CAMERA:
				// The crop app returns its bitmap under the "data" extra because rupudocrop asks
				// for return-data. If there are no extras, the view keeps its old image.
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					RupuGalActivity.rupuphotu = extras.getParcelable("data");
					rupuimgview.setImageBitmap(RupuGalActivity.rupuphotu);
				}
				File f = new File(rupumimgcapuri.getPath());
				// The check skips deletion when the URI's path names no existing file.
				if (f.exists())
				{
					f.delete();
				}
				break;
		}
	}

	/**
	 * Finds activities for the crop action. With none it shows a toast, with one it launches that
	 * one directly, and with several it lets the user choose from a dialog listing each app's
	 * label and icon.
	 */
	private void rupudocrop() {
		final ArrayList<RupuCropOpt> rupuCropOpts = new ArrayList<RupuCropOpt>();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		List<ResolveInfo> rupulist = getPackageManager().queryIntentActivities(intent, 0);
		int size = rupulist.size();
		if (size == 0)
		{
			Toast.makeText(this, "Can not find image crop app", Toast.LENGTH_SHORT).show();
		}
		else
		{
			intent.setData(rupumimgcapuri);
			// Asks for a 128 by 128 output with a 1:1 aspect ratio and scaling, returned as bitmap
			// data in the result.
			intent.putExtra("outputX", 128);
			intent.putExtra("outputY", 128);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			if (size == 1)
			{
				// A copy is made so the shared intent stays implicit while this copy targets the
				// single crop activity found.
				Intent i = new Intent(intent);
				ResolveInfo rupures = rupulist.get(0);
				i.setComponent( new ComponentName(rupures.activityInfo.packageName, rupures.activityInfo.name));
				startActivityForResult(i, CROP_FROM_CAMERA);
			}
			else
			{
				for (ResolveInfo rupures : rupulist)
				{
					RupuCropOpt rupuco = new RupuCropOpt();
					rupuco.ruputitle =  getPackageManager().getApplicationLabel(rupures.activityInfo.applicationInfo);
					rupuco.rupuicon = getPackageManager().getApplicationIcon(rupures.activityInfo.applicationInfo);
					// Each option gets its own copy with its component set, so a dialog row
					// launches that exact app.
					rupuco.rupuappIntent = new Intent(intent);
					rupuco.rupuappIntent.setComponent( new ComponentName(rupures.activityInfo.packageName, rupures.activityInfo.name));
					rupuCropOpts.add(rupuco);
				}

				RupuCropOptAdpt rupuadapter = new RupuCropOptAdpt(getApplicationContext(), rupuCropOpts);
				AlertDialog.Builder rupubuilder = new AlertDialog.Builder(this);
				rupubuilder.setTitle("Choose Crop App");
				rupubuilder.setAdapter( rupuadapter, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int item )
					{
						// The item index selects the option at that position in the list given to
						// the adapter.
						startActivityForResult( rupuCropOpts.get(item).rupuappIntent, CROP_FROM_CAMERA);
					}
				});

				rupubuilder.setOnCancelListener( new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel( DialogInterface dialog )
					{
						// When the user cancels the chooser, the camera's capture file is deleted, as
						// after a crop; a gallery pick's content URI names no file and is kept.
						if (rupumimgcapuri != null )
						{
							new File(rupumimgcapuri.getPath()).delete();
							rupumimgcapuri = null;
						}
					}
				});

				AlertDialog rupualert = rupubuilder.create();
				rupualert.show();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the capture file's URI while the camera app is open and this activity is recreated.
		outState.putParcelable("rupumimgcapuri", rupumimgcapuri);
	}

	@Override
	public void onBackPressed() {
		// Stops the ad listener from showing an interstitial that loads after back is pressed.
		showInterstitial=false;
		super.onBackPressed();
	}

}
