/*
 * Binds a list of favourite maps to grid cells. Each cell shows the map's "Name" value and a
 * thumbnail that Picasso loads from the map's "KeyPicture" value, with the movie icon as
 * placeholder and as fallback. Cells are recycled through a ViewHolder kept in each inflated
 * view's tag. Both favourites fragments in this document use this adapter, one over live channels
 * and one over movies.
 */
package com.bradatia.bradatia.JavaFiles.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatia.bradatia.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouritesAdapter extends ArrayAdapter {

    Context mContext ;
    int resourceID ;
    ArrayList<HashMap>   list     ;

    public FavouritesAdapter(Context context, int resource,
                             ArrayList<HashMap> pfavouritelist) {
        super(context, resource, pfavouritelist);
        this.mContext 	 = context  ;
        this.resourceID  = resource ;
        this.list 		 = pfavouritelist ;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ViewHolder holder;
        // Only a new cell is inflated and its two child views looked up; a recycled view gets its
        // holder back from the tag.
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceID, null);
            // well set up the ViewHolder
            holder = new ViewHolder();
            holder.tvfavouritethumbnail   =  v.findViewById(R.id.tvfavouritethumbnail)  ;
            holder.ivfavouritethumbnail   =  v.findViewById(R.id.ivfavouritethumbnail)  ;


            // store the holder with the view.
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }



        // "Name" must be present: a missing key throws here, because the try below only covers the
        // picture.
        holder.tvfavouritethumbnail.setText(list.get(position).get("Name").toString());
        // The placeholder shows while the image loads. A missing "KeyPicture" makes toString
        // throw, and the cell then shows the movie icon instead of whatever picture a recycled
        // view still held.
        try
        {
            String imgurl = list.get(position).get("KeyPicture").toString() ;
            Picasso.with(mContext).load(imgurl).placeholder(R.drawable.movie_icon).into(holder.ivfavouritethumbnail);
        }catch(Exception ex)
        {
            holder.ivfavouritethumbnail.setImageResource(R.drawable.movie_icon);
        }

        return v;
    }

    public static class ViewHolder {
        public TextView tvfavouritethumbnail;

        public ImageView  ivfavouritethumbnail;

    }



}
