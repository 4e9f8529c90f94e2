package net.renvivex.android.saudi.dao;

import java.util.ArrayList;
import java.util.List;

import net.renvivex.android.saudi.model.FeedObject;

/**
 * Data Access Object is used for holding core app data into one place, this is ephemeral app data
 * which is lost after re-launching the app
 * 
 */
final public class Dao {

    /**
     * Array list of app sections.
     */
    public static List<FeedObject> sections = new ArrayList<FeedObject>();

    /**
     * Array list of home slider stories.
     */
    public static List<FeedObject> sliderHeadlines = new ArrayList<FeedObject>();

    /**
     * Array list of each section top headlines.
     */
    public static List<FeedObject> headlines = new ArrayList<FeedObject>();

    /**
     * Array list of the articles of each section.
     */
    public static List<FeedObject> allSectionArticles = new ArrayList<FeedObject>();
	
	}
