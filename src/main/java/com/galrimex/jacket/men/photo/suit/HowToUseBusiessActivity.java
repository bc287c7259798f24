/*
 * Follows the same flow as the regular how-to screen but targets the business variant of the
 * messaging app. onCreate inflates the business layout, tints the status bar and makes the back
 * image finish the screen. The open-app row launches the "com.whatsapp.w4b" package when
 * AppConfig.isAppInstalled reports it present; otherwise it shows a toast and starts nothing.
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

public class HowToUseBusiessActivity extends AppCompatActivity {
    public LinearLayout openAppLayout;
    public ImageView backButton;

    @Override
    public void onBackPressed() {
        // Back just finishes, which returns to the screen that opened this one.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use__busienss);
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
                // The check runs before launching because getLaunchIntentForPackage gives null for
                // a missing package, and startActivity with a null intent would throw.
                if (AppConfig.isAppInstalled(HowToUseBusiessActivity.this, "com.whatsapp.w4b")) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
                    startActivity(intent);
                }
                else {
                    Toast.makeText(HowToUseBusiessActivity.this, "WhatsApp Business Not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
