/*
 * Holds app-wide static values: a fixed server base URL and two shared category lists.
 */
package com.bradatia.bradatia.JavaFiles.Utils;

import com.bradatia.bradatia.JavaFiles.GetterSetter.ItemChannelCategorywithChannels;

import java.util.ArrayList;

public class Constant {

    public static final String IPTV_SERVER_URL = "http://media-server.example:25461/";
    /**
     * Mutable static list shared by every user of the class; its contents persist while the class
     * stays loaded.
     */
    public static ArrayList<ItemChannelCategorywithChannels> categorylist = new ArrayList<>();
    public static ArrayList<ItemChannelCategorywithChannels> moviecategorylist = new ArrayList<>();
}
