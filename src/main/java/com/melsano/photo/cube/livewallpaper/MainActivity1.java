/*
 * Gate screen that, on Android 6.0 and later, asks for storage, Bluetooth and account permissions
 * before moving on to rupuMainActivity; older versions go there at once because permissions are
 * granted at install time. salcheckAndRequestPermissions collects only the permissions not yet
 * granted and either starts a request or forwards immediately. The system's answer arrives in
 * onRequestPermissionsResult, which forwards when all four are granted; otherwise it shows a
 * rationale dialog whose OK repeats the check, or a toast pointing to settings. The activity
 * finishes itself whenever it forwards, so Back does not return here.
 */
package com.melsano.photo.cube.livewallpaper;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity1 extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * arriving with any other code are ignored there.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The returned flag is not used here; when something is missing, the outcome comes
            // back later through onRequestPermissionsResult.
            salcheckAndRequestPermissions();
        } else {
            Intent salintent = new Intent(MainActivity1.this, rupuMainActivity.class);
            startActivity(salintent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false after starting a request for the missing permissions, or true after forwarding
     * to rupuMainActivity when all four are already granted. Example: with only GET_ACCOUNTS
     * missing, the array holds that single entry and the system dialog asks for it alone.
     */
    private  boolean salcheckAndRequestPermissions() {
        List<String> sallistPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(MainActivity1.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            sallistPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(MainActivity1.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            sallistPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(MainActivity1.this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            sallistPermissionsNeeded.add(android.Manifest.permission.BLUETOOTH);
        }
        if (ContextCompat.checkSelfPermission(MainActivity1.this, android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            sallistPermissionsNeeded.add(android.Manifest.permission.GET_ACCOUNTS);
        }
        if (!sallistPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(MainActivity1.this, sallistPermissionsNeeded.toArray(new String[sallistPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        Intent salintent = new Intent(MainActivity1.this, rupuMainActivity.class);
        startActivity(salintent);
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Every permission is preset to granted so that ones left out of this request
                // (already granted earlier, hence absent from permissions[]) still pass the check
                // below; the loop then overwrites each requested one with its actual result.
                Map<String, Integer> salperms = new HashMap<>();
                salperms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                salperms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                salperms.put(android.Manifest.permission.BLUETOOTH, PackageManager.PERMISSION_GRANTED);
                salperms.put(android.Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                // An empty result array, which the system may send when the request is
                // interrupted, leaves the activity on screen with nothing further happening.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        salperms.put(permissions[i], grantResults[i]);
                    if (salperms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && salperms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED&& salperms.get(android.Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED&& salperms.get(android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

                        Intent salintent = new Intent(MainActivity1.this, rupuMainActivity.class);
                        startActivity(salintent);
                        finish();

                    }
                    else {
                        // shouldShowRequestPermissionRationale is true for a permission denied
                        // without "don't ask again"; if none qualifies, asking again would be
                        // refused without a dialog, so the user is pointed to settings instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity1.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MainActivity1.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(MainActivity1.this, android.Manifest.permission.BLUETOOTH) || ActivityCompat.shouldShowRequestPermissionRationale(MainActivity1.this, android.Manifest.permission.GET_ACCOUNTS)) {
                            showDialogOK("Storage Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Runs the check again, which asks only for the
                                                    // permissions still missing.
                                                    salcheckAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable salpermissions", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void  showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity1.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }
}
