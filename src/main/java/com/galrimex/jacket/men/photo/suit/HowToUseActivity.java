/*
 * Shows the how-to-use screen for the regular status mode and lets the user jump straight into the
 * messaging app it describes. onCreate inflates the layout, tints the status bar and wires two
 * taps. The back image closes the screen. The open-app row asks AppConfig.isAppInstalled whether
 * the package is present, launches it if so, and otherwise shows a short toast.
 */
package com.galrimex.jacket.men.photo.suit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

public class HowToUseActivity extends AppCompatActivity {
    public ImageView backButton;
    public LinearLayout openAppLayout;
    @Override
    public void onBackPressed() {
        // Finishes directly, so back returns to whichever screen started this one.
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_to_use);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));

        openAppLayout = findViewById(R.id.lout_open_app);
        backButton = findViewById(R.id.btnBackFinal);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        openAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The install check comes first because getLaunchIntentForPackage returns null for
                // an absent package, and startActivity would throw on that null.
                if (AppConfig.isAppInstalled(HowToUseActivity.this, "com.whatsapp")) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    startActivity(intent);
                }
                else {
                    Toast.makeText(HowToUseActivity.this, "Whatsapp Not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



}
