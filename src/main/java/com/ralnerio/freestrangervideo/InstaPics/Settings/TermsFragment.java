/*
 * The Terms screen opened from Settings: the About page with the title and text of
 * R.string.terms_text. The host must implement OnFragmentInteractionListener.
 */
package com.ralnerio.freestrangervideo.InstaPics.Settings;

import android.content.Context;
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

    @Override
    public void onAttach(Context context) {
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        super.onAttach(context);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
