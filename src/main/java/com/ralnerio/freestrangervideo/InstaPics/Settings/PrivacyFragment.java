/*
 * The Privacy screen opened from Settings: the About page with the title and text of
 * R.string.privacy_text. Its host implements this listener as well as About's.
 */
package com.ralnerio.freestrangervideo.InstaPics.Settings;

import android.net.Uri;

import com.ralnerio.freestrangervideo.R;

public class PrivacyFragment extends AboutFragment {

    public PrivacyFragment() {}

    @Override
    protected int getTitleRes() {
        return R.string.privacy_title;
    }

    @Override
    protected int getTextRes() {
        return R.string.privacy_text;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
