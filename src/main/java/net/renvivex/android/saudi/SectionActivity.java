package net.renvivex.android.saudi;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.renvivex.android.saudi.adapter.AdViewAdapter;
import net.renvivex.android.saudi.adapter.HeadlinesArrayAdapter;
import net.renvivex.android.saudi.adapter.SectionArrayAdapter;
import net.renvivex.android.saudi.adapter.SliderPagerAdapter;
import net.renvivex.android.saudi.dao.Dao;
import net.renvivex.android.saudi.fragment.HeadlinesFragment;
import net.renvivex.android.saudi.fragment.SectionsFragment;
import net.renvivex.android.saudi.fragment.StreamingDialogFragment;
import net.renvivex.android.saudi.listener.ArticleListener;
import net.renvivex.android.saudi.model.FeedObject;
import net.renvivex.android.saudi.parser.FeedReader;
import net.renvivex.android.saudi.util.CommentsUtil;
import net.renvivex.android.saudi.util.GCMCommonUtilities;
import net.renvivex.android.saudi.util.GenUtils;
import net.renvivex.android.saudi.util.NewsServerUtilities;
import net.renvivex.android.saudi.util.image.ImageFetcher;
import net.renvivex.android.saudi.util.image.ImageWorker;
import net.renvivex.android.saudi.view.MyHorizontalScrollView;
import net.renvivex.android.saudi.view.PullToRefreshListView;

import org.apache.commons.lang3.StringUtils;

/**
 * It represents the headlines activity of the app, which includes a custom horizontal scroll view,
 * with a slider on top and a listview of some articles below.
 * In addition, it includes a side menu which has been implemented with horizontal scroll and can switch to display a section selected from the
 * side menu.
 *
 */

public class SectionActivity extends TrackedFragmentActivity {

    private static final String LOG_TAG = "HeadlinesActivity";
    private static final String LOADING_DIALOG_TAG = "home_progress_dialog";
    private static final String HOME_TIP_DONT_SHOW_AGAIN = "homeTipDontShowAgain";
    private static final String SECTION_DEFAULT = "saudi-today";

    public static final String HTTP = "http";
    public static final String RENVIVEX = "aa";
    public static final String ALHADATH = "ah";
    public static final String HTTP_LIVE = "httplive";

    private HeadlinesFragment headlinesFrgmnt;

    private MyHorizontalScrollView scrollView;
    private ImageButton menuBtn;
    private View app;
    private View menu;
    private View slider;

    private AsyncTask<Void, Void, Void> mRegisterTask;

    private RequestQueue mRequestQueue;
    private Resources resources;

    private static final String URL_STREAMS = "http://api.news.example/livestream/";
    private List<FeedObject> mStreams;
    private AlertDialog streamDialog;

    private int btnWidth;
    private boolean menuOut = false;

    private String sectionId = SECTION_DEFAULT;
    private int positionId = 1;

    private SliderPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(LOG_TAG, "headline activity created");

        //Get resources defined in resources/values files according to user's locale
        resources = getResources();

        // Instantiate the request volley queue
        mRequestQueue = Volley.newRequestQueue(this);

        // Enables http response caching
        GenUtils.enableHttpResponseCache(this, LOG_TAG);

        LayoutInflater inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate( R.layout.homepage, null);
        // The scroll view becomes the content view before initViews lays out the app and menu
        // children inside it.
        setContentView(scrollView);

        //Inflate the menuView layout which holds side menu items
        menu = inflater.inflate(R.layout.horz_scroll_menu, null);
        //Inflate the appView layout which holds the main actionBar and the headlines area
        app = inflater.inflate(R.layout.horz_scroll_home, null);
        //Inflate the sliderView which holds the first item of headlines feed
        slider = inflater.inflate(R.layout.horz_scroll_slider, null);

        ViewGroup menuView = (ViewGroup) app.findViewById(R.id.headerLayout);
        menuBtn = (ImageButton) menuView.findViewById(R.id.menuBtn);
        //Set onclick listener for the menu button
        menuBtn.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));
        ImageButton streamButton = (ImageButton) menuView.findViewById(R.id.streamingBtn);
        streamButton.setOnClickListener(new ClickListenerForStreaming(this));

        runHomeView();

        // The first-run tip is only shown when a connection is available.
        if (GenUtils.checkConnectionStatus(LOG_TAG)) {
            showOrHideTipScreen();
        }

        // Registers with GCM on the first start; a stored id the push server lacks is sent again.
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            GCMRegistrar.register(this, GCMCommonUtilities.SENDER_ID);
        } else if (!GCMRegistrar.isRegisteredOnServer(this)) {
            mRegisterTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    NewsServerUtilities.register(SectionActivity.this, regId);
                    return null;
                }
            };
            mRegisterTask.execute();
        }
    }

    private void runHomeView() {
        //Add slider views as a header for the headlines fragment listview
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String section = extras.getString("sectionId");
            if(section != null) {
                sectionId = section;
            }
        }
        // The launching intent's section is shown first only; once read, the section the user
        // picks is the one refreshed and read.
        getIntent().removeExtra("sectionId");
        appendCustomHeader(slider);

        View[] children = new View[]{app, menu};

        // Scroll to the first view, as index starts with 0
        int scrollToViewIdx = 0;
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(menuBtn));

        headlinesFrgmnt = (HeadlinesFragment) getSupportFragmentManager().findFragmentById(R.id.headlines);

        // Set a background drawable during refreshing the headlines feed
        headlinesFrgmnt.getView().setBackgroundDrawable(resources.getDrawable(R.drawable.no_internet));
        if (headlinesFrgmnt.getView().getBackground() != null) {
            headlinesFrgmnt.getView().getBackground().setAlpha(0);
        }

        //Populate sections and articles to be displayed by the activity
        populateLists(sectionId, false);

        //Check the feed if it is updated with new content or not, if false, then load from cache
        (new CheckIfFeedModifiedTask()).execute(sectionId, false+"");

        //Setup onLoad listener for pull to refresh
        ((PullToRefreshListView)headlinesFrgmnt.getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A sectionId still in the launching intent would take precedence over the section
                // currently shown; runHomeView has removed it, so the section shown is refreshed.
                final Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    if(extras.getString("sectionId") != null) {
                        sectionId = extras.getString("sectionId");
                    }
                }
                populateLists(sectionId, true);
            }
        });
    }

    private void appendCustomHeader(View slider) {

        ViewPager sliderPager = (ViewPager) slider.findViewById(R.id.slider);
        FragmentManager fm = getSupportFragmentManager();
        mPagerAdapter = new SliderPagerAdapter(fm);
        sliderPager.setAdapter(mPagerAdapter);

        headlinesFrgmnt = (HeadlinesFragment) fm.findFragmentById(R.id.headlines);
        // The slider is added as a list header before any adapter is set. Older ListView versions
        // reject addHeaderView after setAdapter, and adapters are only set later in onPostExecute.
        // doPositiveClick runs this again, so the slider is added only the first time.
        if (headlinesFrgmnt.getListView().getHeaderViewsCount() == 0) {
            headlinesFrgmnt.getListView().addHeaderView(slider);
        }
    }

    /**
     * This is the main slider, which is used for switching between main articles
     * when a menu item is clicked.
     */
    private void switchSectionMainMedia() {
        // Loading the slider media using the image fetcher if the slider view was inflated properly
        if(Dao.sliderHeadlines != null && Dao.sliderHeadlines.get(0) != null) {
            final FeedObject article = Dao.sliderHeadlines.get(0);
            final ImageView sliderImageView = (ImageView) findViewById(R.id.sliderImage);
            TextView sliderTitle = (TextView) findViewById(R.id.sliderTitle);
            if (sliderTitle != null) {
                sliderTitle.setText(article.getFields().getTitle());
            }
            if (sliderImageView != null) {
                String vidUrl = "";
                // In this case the view is a video view so the clickListener should have intent with video url
                if("video".equals(article.getFields().getType())) {
                    vidUrl = article.getFields().getVideo();
                    final String finalVidUrl = vidUrl;
                    // Dashes in the publish date become slashes, for example "a-b-c" becomes
                    // "a/b/c".
                    final String videoPubDate = StringUtils.defaultString(article.getFields().getPubDate()).replaceAll("-", "/");
                    final String videoTitle =  article.getFields().getTitle();
                    sliderImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final SectionActivity curActivity = (SectionActivity) v.getContext();
                            curActivity.displayArticle(0, false, finalVidUrl, videoPubDate, videoTitle);
                        }
                    });
                } else {
                    //Otherwise it is a photo and the clickListener would have intent with the current article
                    // without video url
                    sliderImageView.setOnClickListener(new ArticleListener(0, article, true, vidUrl, "", ""));
                }

                ImageWorker imageWorker = new ImageFetcher(headlinesFrgmnt.getActivity(), 320, 240);
                imageWorker.loadImage(article.getFields().getMainImage(), sliderImageView);

                //Add an overlay layer to the sliderImageView to show a new play button if the feed is a video feed
                View overlay = findViewById(R.id.sliderOverlay);
                // A non-empty video URL shows a centered 100x100 play button over the slider
                // image. INVISIBLE keeps the overlay's layout space when there is no video.
                if(StringUtils.isNotEmpty(article.getFields().getVideo())) {
                    overlay.setVisibility(View.VISIBLE);
                    overlay.setBackgroundResource(R.drawable.play_button);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
                    params.gravity = Gravity.CENTER;
                    overlay.setLayoutParams(params);
                    overlay.invalidate();
                } else {
                    overlay.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    static class ClickListenerForScrolling implements View.OnClickListener {
        HorizontalScrollView scrollView;
        boolean menuOut = false;
        View menu;

        public ClickListenerForScrolling(HorizontalScrollView scrollView, View dropDown) {
            super();
            this.scrollView = scrollView;
            this.menu = dropDown;
        }

        @Override
        public void onClick(View v) {
            int menuWidth = menu.getMeasuredWidth();

            // Ensure menu is visible
            menu.setVisibility(View.VISIBLE);

            // This keeps its own menuOut flag, separate from the activity's field. Every click
            // flips it, including clicks made through performClick.
            if (menuOut) {
                // Scroll back to 0
                int left = 0;
                scrollView.smoothScrollTo(left, 0);
            } else {
                // Scroll by the menu width
                int left = menuWidth;
                scrollView.smoothScrollTo(left, 0);
            }
            menuOut = !menuOut;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventConsumed = false;

        switch (item.getItemId()) {
            case R.id.options_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);

                eventConsumed = true;
                break;

            case R.id.options_exit:
                // This finishes only this activity. doNegativeClick ends the whole process
                // instead.
                finish();

                eventConsumed = true;
                break;

            default:
                eventConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return eventConsumed;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onStop() {
        super.onStop();

        // Flush the response cache when the app is stopped
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            HttpResponseCache cache = HttpResponseCache.getInstalled();

            if (cache != null) {
                cache.flush();
            }
        }

        // Cancel all pending requests of this activity using the cancel-all interface
        if (mRequestQueue != null) {
            // Only requests tagged with this class name are cancelled. Untagged requests continue.
            mRequestQueue.cancelAll(getClass().getName());
        }
    }

    @Override
    protected void onDestroy() {
        // The registration task is cancelled before GCMRegistrar releases its resources.
        // super.onDestroy() comes last.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }

        GCMRegistrar.onDestroy(getApplicationContext());

        super.onDestroy();
    }

    public class Item {
        public final String text;
        public final int icon;

        public Item(String text, Integer icon) {
            this.text = text;
            // The Integer is unboxed here, so a null icon throws a NullPointerException.
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private class ReadingSectionsTask extends AsyncTask<Boolean, Void, List<FeedObject>> {

        @Override
        protected List<FeedObject> doInBackground(Boolean... params) {

            FeedReader reader = new FeedReader();
            return reader.extractFeedData(resources.getString(R.string.feed_url_sections),
                                                     params[0], resources.getString(R.string.filename_sections), SectionActivity.this);
        }

        @Override
        protected void onPostExecute(List<FeedObject> result) {

            boolean operationFinished = result != null;

            //It is successfully done and there are sections
            if(operationFinished) {
                // The list is cleared before refilling, so repeated loads do not duplicate menu
                // entries.
                if(!Dao.sections.isEmpty()) {
                    Dao.sections.clear();
                }
                //First, add the sections label
                GenUtils.addCustomSideMenuItem(Dao.sections, "111", resources.getString(R.string.sections));
                //Then, all sections that are cached already or loaded from the server
                Dao.sections.addAll(result);

                FeedObject videosMenuItem = new FeedObject();
                videosMenuItem.setCode("videos");
                videosMenuItem.setTitle("نشرة الرابعة");
                Dao.sections.add(videosMenuItem);

                FeedObject opinionsMenuItem = new FeedObject();
                opinionsMenuItem.setCode("views");
                opinionsMenuItem.setTitle("آراء");

                Dao.sections.add(opinionsMenuItem);
                //Then, add a new item for the settings menu option
                GenUtils.addCustomSideMenuItem(Dao.sections, "111", resources.getString(R.string.options_settings));
                //Finally, add the edit option
                GenUtils.addCustomSideMenuItem(Dao.sections, "99", resources.getString(R.string.edit_option));

                SectionsFragment sectionsFrgmnt = (SectionsFragment) getSupportFragmentManager().findFragmentById(R.id.sections);
                if(headlinesFrgmnt != null) {
                    // A missing sections fragment or activity shows up as a NullPointerException.
                    // It is logged and the menu update is dropped.
                    try {
                        SectionArrayAdapter sectionAdapter = new SectionArrayAdapter(headlinesFrgmnt.getActivity(), Dao.sections);
                        sectionAdapter.notifyDataSetChanged();
                        sectionsFrgmnt.setListAdapter(sectionAdapter);
                    } catch (NullPointerException ex) {
                        Log.d(LOG_TAG, "Data didn't load in time!" + ex.toString());
                    }
                }
            } else { //In this case, there is no connection, and no cached sections to be displayed

                SectionsFragment sectionsFrgmnt = (SectionsFragment) getSupportFragmentManager().findFragmentById(R.id.sections);
                //If sections are empty, then display to the user that there is no connection and no cached feed saved
                if(headlinesFrgmnt != null) {
                    try {
                        // Adapt the section headline feed to the layout of the activity
                        SectionArrayAdapter sectionAdapter = new SectionArrayAdapter(headlinesFrgmnt.getActivity(), new ArrayList<FeedObject>());
                        sectionAdapter.notifyDataSetChanged();
                        sectionsFrgmnt.setListAdapter(sectionAdapter);
                        sectionsFrgmnt.setEmptyText(resources.getString(R.string.alert_no_connection_message) + "\n" +
                                                   resources.getString(R.string.and) + " " + resources.getString(R.string.alert_no_data_loaded_message));
                    } catch (NullPointerException ex) {
                        Log.d(LOG_TAG, "Data didn't load in time!" + ex.toString());
                    }
                }
            }
        }
    }

    private class ReadingArticlesTask extends AsyncTask<String, Void, List<FeedObject>> {

        @Override
        protected List<FeedObject> doInBackground(String... params) {

            FeedReader reader = new FeedReader();
            String filename = params[0];
            String feedUrl;
            // The "videos" and "views" codes are the two fixed side menu items added in
            // ReadingSectionsTask. They are served from a different base URL than the regular
            // sections.
            if(sectionId.contains("videos") || sectionId.contains("views")) {
                feedUrl = resources.getString(R.string.feed_url_sections_other) + "/" + params[0];
            } else {
                feedUrl = resources.getString(R.string.feed_url_sections) + "/" + params[0];
            }
            return reader.extractFeedData(feedUrl, Boolean.valueOf(params[1]), filename, SectionActivity.this);
        }

        @Override
        protected void onPostExecute(List<FeedObject> feed) {
            //It is successfully done and there are articles
            if(feed != null && feed.size() >= 1) {

                //First, set all articles to the static Dao container
                Dao.allSectionArticles = feed;
                //Then, the first item in it to be the slider headlines
                Dao.sliderHeadlines = feed.subList(0, 1);
                //Then, all the rest to be the small list of headlines under the main headlines
                Dao.headlines = feed.subList(1, feed.size());

                //First, switch the main headlines to be as the main headlines of this new clicked section
                switchSectionMainMedia();
                headlinesFrgmnt = (HeadlinesFragment) getSupportFragmentManager().findFragmentById(R.id.headlines);
                List<FeedObject> sections = Dao.sections;
                //Then, switch rest headlines that will displayed under the main media, by adapting them to the listview of the headlines fragment
                if (headlinesFrgmnt != null) {
                    // Adapt the section headline feed to the layout of the activity
                    HeadlinesArrayAdapter headlinesAdapter = new HeadlinesArrayAdapter(headlinesFrgmnt.getActivity(), Dao.headlines);
                    if (sections != null && sections.size() > 0) {
                        // positionId indexes Dao.sections, whose item 0 is the "sections" label
                        // added by ReadingSectionsTask. That is why the default positionId of 1
                        // points at the first real section. The title at that index is passed to
                        // the ad adapter.
                        AdViewAdapter adViewAdapter = new AdViewAdapter(headlinesFrgmnt.getActivity(), headlinesAdapter, sections != null && sections.get(positionId) != null ? sections.get(positionId).getTitle(): "");
                        adViewAdapter.notifyDataSetChanged();
                        headlinesFrgmnt.setListAdapter(adViewAdapter);
                    } else {
                        headlinesAdapter.notifyDataSetChanged();
                        headlinesFrgmnt.setListAdapter(headlinesAdapter);
                    }

                    PullToRefreshListView v = (PullToRefreshListView)headlinesFrgmnt.getListView();
                    v.onRefreshComplete();
                }
                //Finally, dismiss the progress dialog
                GenUtils.dismissRefreshDialog(SectionActivity.this, LOADING_DIALOG_TAG);

                // Tracked the view using our own easy Tracker
                if(sections != null && sections.size() > 0 && sections.get(positionId) != null && easyTracker != null) {
                    easyTracker.set("&cd", sections.get(positionId).getTitle());
                    easyTracker.send(MapBuilder.createAppView().build());
                }
            } else { //In this case, there is no connection, and no cached feed to be displayed

                headlinesFrgmnt = (HeadlinesFragment) getSupportFragmentManager().findFragmentById(R.id.headlines);
                //If articles are empty, then display to the user that there is no connection and no cached feed saved
                if(headlinesFrgmnt != null) {
                    // Adapt the section headline feed to the layout of the activity
                    HeadlinesArrayAdapter headlinesAdapter = new HeadlinesArrayAdapter(headlinesFrgmnt.getActivity(), new ArrayList<FeedObject>());
                    headlinesAdapter.notifyDataSetChanged();
                    headlinesFrgmnt.setListAdapter(headlinesAdapter);
                    // Display error screen of no connection of the headlines screen
                    if(headlinesFrgmnt.getView().getBackground() != null) {
                        // This reveals the no-connection background, which stays hidden at alpha 0
                        // while loading.
                        headlinesFrgmnt.getView().getBackground().setAlpha(255);
                    }
                    // Six leading line breaks push the message down inside the empty view.
                    headlinesFrgmnt.setEmptyText("\n\n\n\n\n\n" + resources.getString(R.string.alert_no_connection_message) + "\n" +
                            resources.getString(R.string.and) + " " + resources.getString(R.string.alert_no_data_loaded_message) + "\n\"" + resources.getString(R.string.click_to_refresh_message) +"\"");
                    // Tapping the empty screen forces a reload from the server for the current
                    // section.
                    headlinesFrgmnt.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GenUtils.showRefreshDialog(SectionActivity.this, LOADING_DIALOG_TAG);
                            populateLists(sectionId, true);
                        }
                    });
                }
                //Finally, dismiss the progress dialog
                GenUtils.dismissRefreshDialog(SectionActivity.this, LOADING_DIALOG_TAG);
            }
        }
    }

    private void populateLists(String sectionId, Boolean refreshFromServer) {
        Log.d(LOG_TAG, "before calling the tasks");
        //Reading available sections and load them to the side menu list
        (new ReadingSectionsTask()).execute(refreshFromServer);

        //Reading available articles and load them to the main section headlines view
        (new ReadingArticlesTask()).execute(sectionId, refreshFromServer.toString());
    }

    public void displayArticle(int position, boolean isSlider, String video, String videoPubDate, String videoTitle) {
        // check if it is not a video, then start the activity which includes article view
        if(video == null || video.equals("")) {
            Log.d(LOG_TAG, "display article by Position");
            Log.d(LOG_TAG, "Position " + position);
            Intent articleIntent = new Intent(this, ArticleActivity.class);
            // is it main article, slider or not !
            articleIntent.putExtra("isSlider", isSlider);
            // it's FeedObject position in the object container that is used, based on the current section
            articleIntent.putExtra("position", position);
            // included to know which section is clicked
            articleIntent.putExtra("sectionPosition", positionId);
            // As in refresh, a sectionId still in the launching intent would replace the current
            // one; runHomeView has removed it, so the section shown is passed on.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String section = extras.getString("sectionId");
                if(section != null) {
                    sectionId = section;
                }
            }
            articleIntent.putExtra("sectionId", sectionId);
            startActivity(articleIntent);
        } else { // otherwise start the activity which has the embedded video

            Intent videoIntent = new Intent(this, MediaActivity.class);
            videoIntent.putExtra("video", video);
            videoIntent.putExtra("videoSection", sectionId);
            videoIntent.putExtra("videoPubDate", videoPubDate);
            videoIntent.putExtra("videoTitle", videoTitle);
            startActivity(videoIntent);
        }
    }

    public void displaySectionHeadlines(String sectionId, int positionId) {
        // Reloading only happens when a different section is picked. Re-selecting the current one
        // just toggles the menu.
        boolean sectionChange = !sectionId.equals(this.sectionId);
        if(sectionChange) {
            this.sectionId = sectionId;
            this.positionId = positionId;
            // Hide the background drawable during refreshing the headlines feed
            if( headlinesFrgmnt.getView().getBackground() != null) {
                headlinesFrgmnt.getView().getBackground().setAlpha(0);
            }
            headlinesFrgmnt.setEmptyText("");
            //Show a progress dialog/spinner to tell the user that data is loading
            GenUtils.showRefreshDialog(this, LOADING_DIALOG_TAG);

            //Check the feed if it is updated with new content or not, if false, then load from cache
            (new CheckIfFeedModifiedTask()).execute(sectionId, true+"");
        }
        //Toggle the left scrolling menu
        menuBtn.performClick();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private class CheckIfFeedModifiedTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // This runs on a background thread and overwrites the activity's sectionId, so later
            // reads of the field see the section most recently checked. params[1] is "true" or
            // "false" and says whether to load even when the feed is unchanged.
            sectionId = params[0];
            boolean populate = Boolean.parseBoolean(params[1]);
            boolean isFeedModified = false;

            if (GenUtils.checkConnectionStatus(LOG_TAG)) {
                String filename = sectionId;
                File dir = getFilesDir();
                // The cached feed file is named after the section id with every "/" replaced by
                // "_". For example, "a/b" is stored as "a_b" in the app's files directory.
                File file = new File(dir.getAbsolutePath() + "/" + filename.replace("/", "_"));
                if (file != null) {
                    String feedUrl;
                    // This uses the same URL rule as ReadingArticlesTask, so the modification
                    // check hits the same feed that would be loaded.
                    if(sectionId.contains("videos") || sectionId.contains("views")) {
                        feedUrl =  resources.getString(R.string.feed_url_sections_other) + "/" + sectionId;
                    } else {
                        feedUrl =  resources.getString(R.string.feed_url_sections) + "/" + sectionId;
                    }

                    // The server copy is compared with the cache file's last-modified time. If
                    // there is no connection, isFeedModified stays false.
                    isFeedModified = CommentsUtil.isFeedModified(SectionActivity.this, feedUrl, file.lastModified());
                }
            }
            // This loads when the caller forces it or the server has newer content. isFeedModified
            // becomes refreshFromServer, so an unchanged feed is read from the cache.
            // The loading tasks are created and started on the UI thread, as AsyncTask requires.
            if(populate || isFeedModified) {
                final String section = sectionId;
                final boolean refresh = isFeedModified;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateLists(section, refresh);
                    }
                });
            }
            return isFeedModified;
        }

        @Override
        protected void onPostExecute(Boolean isModified) {

            Log.d(LOG_TAG, "feed is modified value: " + isModified);
        }
    }

    public void doPositiveClick() {
        // Reload home view
        runHomeView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String section = extras.getString("sectionId");
            if(section != null) {
                sectionId = section;
            }
        }
        // This forces a server reload after runHomeView has rebuilt the views and loaded from
        // cache.
        populateLists(sectionId, true);
    }

    public void doNegativeClick() {
        // Exit the app
        System.exit(0);
    }

    static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
        int btnWidth;
        View btnSlide;

        public SizeCallbackForMenu(View btnSlide) {
            super();
            this.btnSlide = btnSlide;
        }

        @Override
        public void onGlobalLayout() {
            // The width reserved for the app view is 2.5 times the menu button's width, truncated.
            // For example, a 48 px button gives 120.
            btnWidth = (int) (btnSlide.getMeasuredWidth() * 2.5);
        }

        @Override
        public void getViewSize(int idx, int w, int h, int[] dims) {
            dims[0] = w;
            dims[1] = h;
            // Index 0 is the app view and takes the full width. The menu (index 1) is narrowed by
            // btnWidth. For example, w = 480 with btnWidth = 120 gives 360, so part of the app
            // view stays visible when the menu is out.
            if (idx != 0) {
                dims[0] = w - btnWidth;
            }
        }
    }

    //This method used to show a tip panel for first-time-users of the application in order
    //to give them a tip about some information related to the pull-to-refresh feature
    private void showOrHideTipScreen() {
        final SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        //Get the boolean value from the preference of the "do not show again tip" from tip view of home activity  // to be false, in order to be displayed in the beginning of the application first execution
        final boolean dontShowAgain = mPrefs.getBoolean(HOME_TIP_DONT_SHOW_AGAIN, false);
        if(!dontShowAgain) {
            RelativeLayout tipLayout = (RelativeLayout) findViewById(R.id.homeTipLayout);
            tipLayout.setVisibility(View.VISIBLE);
        }

        CheckBox chkbxDontShowTip = (CheckBox) findViewById(R.id.homeDontShowAgainTip);
        ImageView tipImage = (ImageView) findViewById(R.id.homeTipImage);

        //Set a listener on the checkbox state in order to modify shared preference accordingly
        chkbxDontShowTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = mPrefs.edit();
                // Each change is committed at once. It only affects whether the tip appears on the
                // next start.
                if(isChecked) {
                    editor.putBoolean(HOME_TIP_DONT_SHOW_AGAIN, true);
                    editor.commit();
                } else {
                    editor.putBoolean(HOME_TIP_DONT_SHOW_AGAIN, false);
                    editor.commit();
                }
            }
        });
        tipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image hides the tip for this session only and leaves the preference
                // untouched.
                RelativeLayout tipLayout = (RelativeLayout) findViewById(R.id.homeTipLayout);
                tipLayout.setVisibility(View.GONE);
            }
        });
    }

    class ClickListenerForStreaming implements View.OnClickListener {
        private Context context;

        public ClickListenerForStreaming(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            displayStreamingDialog();
        }

    }

    private void displayStreamingDialog() {
        StreamingDialogFragment newFragment = new StreamingDialogFragment();

        newFragment.show(getFragmentManager(), "streaming");
    }
}
