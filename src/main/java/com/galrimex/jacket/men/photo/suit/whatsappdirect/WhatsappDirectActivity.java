/*
 * Builds a WhatsApp send link from a typed number and message and opens it with ACTION_VIEW, so a
 * chat can start without saving the number as a contact. An empty number shows a toast and opens
 * nothing; the back button only finishes the screen.
 */
package com.galrimex.jacket.men.photo.suit.whatsappdirect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galrimex.jacket.men.photo.suit.R;

/**
 * Opens a WhatsApp chat with a number that is not saved as a contact.
 */
public class WhatsappDirectActivity extends AppCompatActivity {
    public EditText numberText;
    public EditText messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_direct);
        // The status bar takes the app's accent colour.
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));

        numberText = findViewById(R.id.edt_number);
        messageText = findViewById(R.id.edt_message);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a number of only spaces counts as empty.
                String number = numberText.getText().toString().trim();
                if (number.isEmpty()) {
                    Toast.makeText(WhatsappDirectActivity.this, R.string.direct_number_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number goes in as typed; the message is encoded, so "hi & bye" becomes
                // "hi%20%26%20bye" and cannot end the query early.
                String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(messageText.getText().toString());
                // Whichever installed app resolves this link handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
