/*
 * The Terms screen opened from Settings: the About page with the title and text of
 * R.string.terms_text. Its host implements this listener as well as About's.
 */
package com.ralnerio.freestrangervideo.InstaPics.Settings;

import android.net.Uri;

import com.ralnerio.freestrangervideo.R;

public class TermsFragment extends AboutFragment {

    public TermsFragment() {}

    @Override
    protected int getTitleRes() {
        return R.string.terms_title;
    }

    @Override
    protected int getTextRes() {
        return R.string.terms_text;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
