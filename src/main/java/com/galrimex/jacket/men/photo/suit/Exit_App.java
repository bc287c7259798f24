/*
 * Confirms leaving the app with two buttons: "yes" first finishes HomeScreen through its static
 * instance and then this screen, while "no" finishes only this screen and returns to whatever is
 * underneath it.
 */
package com.galrimex.jacket.men.photo.suit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import mehdi.sakout.fancybuttons.FancyButton;

public class Exit_App extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_app);

final FancyButton btn_exit_no= findViewById(R.id.btn_exit_no);


FancyButton btn_exit_yes= findViewById(R.id.btn_exit_yes);
		btn_exit_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The home activity is finished through HomeScreen's static instance field
                // before this screen closes.
                HomeScreen.instance.finish();
				finish();

			}
		});
		btn_exit_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this confirmation closes; the home activity keeps running.
				finish();
			}
		});
	}
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

}
