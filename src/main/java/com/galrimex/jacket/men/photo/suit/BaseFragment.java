/*
 * Base fragment whose showToast shows a short toast on the host activity, printing any thrown
 * exception instead of passing it on.
 */
package com.galrimex.jacket.men.photo.suit;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected void showToast(final String text) {
        try {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
