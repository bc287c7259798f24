/*
 * Tests the direct-chat screen. A number and a message produce an ACTION_VIEW intent whose data
 * carries the number and the percent-encoded text, and the back button finishes the screen. An
 * empty number shows a toast and starts nothing.
 */
package com.galrimex.jacket.men.photo.suit.whatsappdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galrimex.jacket.men.photo.suit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WhatsappDirectActivityTest {

    @Test
    public void sendOpensTheChatOfTheNumberWithTheEncodedMessage() {
        // setupActivity returns the activity already created, started and resumed.
        WhatsappDirectActivity activity = Robolectric.setupActivity(WhatsappDirectActivity.class);
        ((EditText) activity.findViewById(R.id.edt_number)).setText("919876543210");
        ((EditText) activity.findViewById(R.id.edt_message)).setText("hi there");
        activity.findViewById(R.id.btn_send).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The space in the message is encoded as %20 in the text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=hi%20there", started.getDataString());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyNumberShowsAToastAndStartsNothing() {
        // Only the message is filled, so the number field stays empty.
        WhatsappDirectActivity activity = Robolectric.setupActivity(WhatsappDirectActivity.class);
        ((EditText) activity.findViewById(R.id.edt_message)).setText("hi there");
        activity.findViewById(R.id.btn_send).performClick();

        assertEquals("Enter the number with its country code", ShadowToast.getTextOfLatestToast());
        // The check on the number stops the send before any intent is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
