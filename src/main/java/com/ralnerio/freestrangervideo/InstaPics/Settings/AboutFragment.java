/*
 * The About screen opened from Settings: a toolbar titled "About" whose up arrow goes back, and the
 * text of R.string.about_text. The host must implement OnFragmentInteractionListener. The Privacy
 * and Terms screens are the same page with their own title and text.
 */
package com.ralnerio.freestrangervideo.InstaPics.Settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;
import com.ralnerio.freestrangervideo.R;

public class AboutFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public AboutFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        setHasOptionsMenu(true);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(getTitleRes());
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) view.findViewById(R.id.page_text)).setText(getTextRes());
        return view;
    }

    protected int getTitleRes() {
        return R.string.about_title;
    }

    protected int getTextRes() {
        return R.string.about_text;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow returns to Settings through the back stack.
        if (item.getItemId() == android.R.id.home && getActivity() instanceof InstaPicsActivity) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
