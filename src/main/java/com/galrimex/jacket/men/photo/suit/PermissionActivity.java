/*
 * Asks for media read access before the main screen can be reached. Tapping allow runs a Dexter
 * multi-permission request whose set depends on the OS level. When every permission is granted the
 * drawer screen starts. When any is permanently denied, a dialog offers to open this app's system
 * settings page.
 */
package com.galrimex.jacket.men.photo.suit;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class PermissionActivity extends AppCompatActivity
{
    public TextView allowButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_dialog);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        allowButton = findViewById(R.id.allow_button);
        allowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Android 13 (API 33) replaced broad storage reads with per-media permissions, so
                // older devices are asked for the external storage pair instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
                {

                    // onSameThread delivers the listener callbacks on the thread that called
                    // check, here the main thread, so the toast, dialog and startActivity calls
                    // inside them run there.
                    Dexter.withContext(PermissionActivity.this)
                            .withPermissions(
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO

                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // Continuing without extra explanation goes straight to the
                                    // system prompt.
                                    token.continuePermissionRequest();
                                }

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // Granting all starts the drawer screen but leaves this
                                    // activity in the back stack. A denial that is not permanent
                                    // matches neither check, so nothing happens until the user
                                    // taps allow again.
                                    if (report.areAllPermissionsGranted()) {
                                        startActivity(new Intent(PermissionActivity.this, NavigationDrawerActivity.class));

                                    }
                                    // for ever denied
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        showPermissionRationale(PermissionActivity.this);

                                    }
                                }
                            }).withErrorListener(new PermissionRequestErrorListener() {
                                @Override
                                public void onError(DexterError error) {
                                    Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .onSameThread()
                            .check();


                } else {
                    // Applies the same listener logic as the branch above to the pre-33 permission
                    // pair.
                    Dexter.withContext(PermissionActivity.this)
                            .withPermissions(

                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }

                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()) {
                                        startActivity(new Intent(PermissionActivity.this, NavigationDrawerActivity.class));

                                    }
                                    // for ever denied
                                    if (report.isAnyPermissionPermanentlyDenied()) {
                                        showPermissionRationale(PermissionActivity.this);

                                    }
                                }
                            }).withErrorListener(new PermissionRequestErrorListener() {
                                @Override
                                public void onError(DexterError error) {
                                    Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .onSameThread()
                            .check();
                }
            }
        });
    }

    /**
     * Opens the system details page for this package, addressed by a "package:" URI; the result
     * comes back with request code 101.
     */
    public void openAppSettings(final Activity context) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        i.setData(uri);
        context.startActivityForResult(i, 101);
    }

    /**
     * Gives permanently denied users a way out: GO SETTINGS closes the dialog and then opens the
     * settings page, while Cancel only closes it.
     */
    public void showPermissionRationale(final Activity context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings(context);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
