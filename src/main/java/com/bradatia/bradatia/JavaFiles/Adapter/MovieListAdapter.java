package com.bradatia.bradatia.JavaFiles.Adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A movie grid shows each movie's Name and KeyPicture as a favourite's thumbnail does,
 * so its row layout carries the same two ids.
 */
public class MovieListAdapter extends FavouritesAdapter {

    public MovieListAdapter(Context context, int resource,
                            ArrayList<HashMap> pmovielist) {
        super(context, resource, pmovielist);
    }
}
