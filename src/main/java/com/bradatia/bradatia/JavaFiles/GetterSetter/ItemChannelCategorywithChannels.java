package com.bradatia.bradatia.JavaFiles.GetterSetter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One live or movie category of the panel with the channels (or movies) filed under it.
 */
public class ItemChannelCategorywithChannels {

    String catid;
    String catname;
    ArrayList<HashMap> channels;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public ArrayList<HashMap> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<HashMap> channels) {
        this.channels = channels;
    }
}
