/*
 * Shared base for the app's activities: it installs the layout's toolbar as the action bar, offers
 * toast and color helpers, and runs runtime permission requests. When the system says a rationale
 * is due, it shows an explanation dialog before asking. onStop closes the dialog tracked in
 * mAlertDialog, so subclasses get that cleanup only for dialogs shown through showAlertDialog.
 * Permission answers come back to the subclass's onRequestPermissionsResult under the request
 * codes declared here.
 */
package com.galrimex.jacket.men.photo.suit;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BaseActivity extends AppCompatActivity {
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    /**
     * Holds only the latest dialog from showAlertDialog; each call overwrites it, so an earlier
     * dialog still open isn't dismissed in onStop.
     */
    private AlertDialog mAlertDialog;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public  View onCreateView(String name, Context context, AttributeSet attrs) {return super.onCreateView(name, context, attrs); }


    protected void setToolbar() {
        // Set initial Title
        setToolbar("");
    }

    protected void setToolbar(String title) {
        // The content view must contain R.id.toolbar, and setSupportActionBar has to run before
        // getSupportActionBar can return that toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));

        getSupportActionBar().setTitle(title);
    }

    protected void setToolbar(String title, boolean isBackButtonShown) {
        setToolbar(title);
        // Button - Back
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBackButtonShown);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Relies on setToolbar having run first, since it writes straight to the support action
        // bar instead of using the default title handling.
        getSupportActionBar().setTitle(title);
    }

    protected void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    protected int getColorWrapper(int id) {
        return ContextCompat.getColor(getApplicationContext(), id);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismiss AlertDialog
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    protected void requestPermission(final String permission, String alertMsg, final int requestCode) {
        // Returns true when the user has denied this permission before without choosing not to be
        // asked again. In that case OK in the explanation dialog makes the request, and Cancel,
        // having no listener, just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), alertMsg,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    }, getString(R.string.label_ok), null,
                    getString(R.string.label_cancel));
        }

        else {
            // Directly request permission, callback in Activity#onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener, String okLabel, DialogInterface.OnClickListener cancelListener, String cancelLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(okLabel, okListener);
            builder.setNegativeButton(cancelLabel, cancelListener);
            mAlertDialog = builder.show();
    }
}
