/*
 * Supplies the rows of an album-picker spinner. Each position maps to a path in paths, that path
 * is looked up in the albums map, and the album's title becomes the row text. getView and
 * getDropDownView both inflate the same layout and fill its make TextView through getPageTitle, so
 * the closed spinner and its open list show identical labels.
 */
package com.ralnerio.freestrangervideo.InstaPics.camera.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnerio.freestrangervideo.InstaPics.camera.model.Album;
import com.ralnerio.freestrangervideo.R;
import com.ralnerio.freestrangervideo.Utils.helpers.FileUtils;
import com.ralnerio.freestrangervideo.Utils.helpers.UtilsString;

import java.util.List;
import java.util.Map;

public class CustomSpinnerAdpeter extends ArrayAdapter<String> {


    private final LayoutInflater mInflater;
    private int mDropDownResource;
    private int mResource;
    private List<String> paths;

    private Map<String, Album> albums;


    public CustomSpinnerAdpeter(Context context, int resource, List<String> paths, Map<String, Album> albums) {
        super(context, resource, paths);
        mInflater = LayoutInflater.from(context);
        mDropDownResource = resource;
        mResource = resource;

        this.paths = paths;
        this.albums = albums;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call.
        View view = mInflater.inflate(mResource, parent, false);

        TextView name = view.findViewById(R.id.make);
        name.setText(getPageTitle(position));

        return view;
    }


    /**
     * An album whose URI matches the system photo path, compared without regard to case, is
     * labelled "GALLERY". Titles longer than 13 characters are cut to their first 11 plus "...",
     * so a 20-character title shows as 14 characters, while a title of exactly 13 is kept whole.
     */
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside paths, and the album is used without a null check, so
        // every path needs an entry in albums.
        Album album = albums.get(paths.get(position % paths.size()));
        String albUri = album.getAlbumUri();

        if (UtilsString.equalsIgnoreCase(FileUtils.getInst().getSystemPhotoPath(), albUri))
            return "GALLERY";
        if (album.getTitle().length() > 13)
            return album.getTitle().substring(0, 11) + "...";
        return album.getTitle();
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(mDropDownResource, parent, false);
        TextView name = view.findViewById(R.id.make);
        name.setText(getPageTitle(position));
        return view;
    }

    /**
     * The count comes from paths, not from the albums map.
     */
    @Override
    public int getCount() {
        return paths.size();
    }


}
