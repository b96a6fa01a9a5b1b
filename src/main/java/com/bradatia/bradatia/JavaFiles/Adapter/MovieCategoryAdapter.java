package com.bradatia.bradatia.JavaFiles.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradatia.bradatia.JavaFiles.GetterSetter.ItemChannelCategorywithChannels;
import com.bradatia.bradatia.R;

import java.util.ArrayList;

public class MovieCategoryAdapter extends ArrayAdapter {

    Context mContext ;
    int resourceID ;
    ArrayList<ItemChannelCategorywithChannels>   list     ;

    public MovieCategoryAdapter(Context context, int resource,
                                ArrayList<ItemChannelCategorywithChannels> pcategorylist) {
        super(context, resource, pcategorylist);
        this.mContext 	 = context  ;
        this.resourceID  = resource ;
        this.list 		 = pcategorylist ;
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
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resourceID, null);
            holder = new ViewHolder();
            holder.tvmoviecategoryname =  (TextView)    v.findViewById(R.id.tvmoviecategoryname)  ;
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        holder.tvmoviecategoryname.setText(list.get(position).getCatname());

        return v;
    }

    public static class ViewHolder {
        public TextView tvmoviecategoryname;
    }

}
