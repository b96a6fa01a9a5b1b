/*
 * Binds a list of channel maps to list rows, one row per map. Each row shows its position followed
 * by a dot, the map's "Name" value and a picture that Picasso loads from the map's "KeyPicture"
 * value. Rows are recycled through a ViewHolder stored in each inflated view's tag, so the three
 * child views are looked up once per inflated row and reused after that.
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

public class ChannelListAdapter extends ArrayAdapter {

    Context mContext ;
    int resourceID ;
    /**
     * The list given to the constructor, read directly by getCount and getView, so its size and
     * contents when a row is drawn decide what that row shows.
     */
    ArrayList<HashMap>   list     ;

    public ChannelListAdapter(Context context, int resource,
                              ArrayList<HashMap> pchannellist) {
        super(context, resource, pchannellist);
        this.mContext 	 = context  ;
        this.resourceID  = resource ;
        this.list 		 = pchannellist ;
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
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder in its tag.
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceID, null);
            // well set up the ViewHolder
            holder = new ViewHolder();
            holder.tvlistchannelnumber =  v.findViewById(R.id.tvlistchannelnumber)  ;
            holder.tvchannelname       =  v.findViewById(R.id.tvchannelname)  ;
            holder.ivlistchannelimage  =  v.findViewById(R.id.ivlistchannelimage)  ;



            // store the holder with the view.
            v.setTag(holder);
        }else{
           holder = (ViewHolder) v.getTag();
        }

        // Position is zero-based, so the first row reads "0." and the third reads "2.".
        holder.tvlistchannelnumber.setText(position+".");
        holder.tvchannelname.setText(list.get(position).get("Name").toString());
        // If the map has no "KeyPicture", toString on the null value throws. The catch then
        // cancels any Picasso load still aimed at this recycled ImageView and clears the image, so
        // the row does not keep the picture of the row that used the view before.
        try
        {
            String imgurl = list.get(position).get("KeyPicture").toString() ;
            Picasso.with(mContext).load(imgurl).into(holder.ivlistchannelimage);
        }catch(Exception ex)
        {
            Picasso.with(mContext).cancelRequest(holder.ivlistchannelimage);
            holder.ivlistchannelimage.setImageDrawable(null);
        }

        return v;
    }

    public static class ViewHolder {
        public TextView tvlistchannelnumber;
        public TextView tvchannelname;
        ImageView  ivlistchannelimage;

    }



}
