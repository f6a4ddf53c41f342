/*
 * Shows a pull-to-refresh grid of clips for one title, fetched page by page as JSON from the
 * configured clips URL plus the title id taken from the launching intent. onCreate sets the theme
 * and toolbar, reads the extras, wires the views in initViews, then asks loadClips for page 1.
 * Pulling down reloads page 1, and pulling up requests the next page, continuing after the id of
 * the last clip already held. The response handler either rebuilds the list and adapter, appends
 * to the shared clips list, or falls back to the no-file view through showErrorState. Tapping a
 * clip opens a gallery with the whole list, and the banner ad is rebuilt on configuration changes
 * and follows the activity's pause, resume and destroy.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.ads.AdController;
import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.grid.adapters.RecentClipsAdapter;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as a scroll listener, but onScroll only tracks whether the end of the grid was reached
 * and warns once when there is no network.
 */
public class ClipsListActivity extends BaseActivity implements AbsListView.OnScrollListener {


    // log tag prefix
    private String logTagPrefix = "com.ralvotor.whitelabel.paper.VolumeListActivity";

    /**
     * Item count seen the last time the end of the grid was reached, so the same end is handled
     * once per distinct count.
     */
    private int lastTotalCount=0;

    /**
     * Wrapper around the grid, hidden together with it whenever the no-file view is shown.
     */
    private RelativeLayout contentLayout;
    // gridview
    private GridView gridView;
    // adapter
    public RecentClipsAdapter clipsAdapter;
    // ArrayList : clips
    public ArrayList<Clip> clips = new ArrayList<Clip>();
    //current page, 1,2,3...
    public static int currentPage = 1;
    //request url
    private String requestUrl;
    // set once the "no network" toast was shown while scrolling
    private boolean noNetworkToastShown=false;
    // No file image
    private ImageView noFileImage;
    // error message
    private TextView noTextView;
    // id of the title whose clips are listed
    private    String titleId;
    // currentContext
    private Context appContext;
    // title
    private    String title;
    //this Activity
    private ClipsListActivity activity;
    // pullToRefreshGridView
    private   PullToRefreshGridView pullToRefreshGrid;
    // progressbar-1 : pull to refresh
    private ProgressBar progressBar;
    // progressbar-2 : at start
    private ProgressBar clipsProgressBar;
    // progressbarlayout : progress
    private RelativeLayout progressLayout;




    //admob banner view
    private AdView adView;


    //updates layout orientation
    private void updateLayoutOrientation(){

        DebugLog.debug( logTagPrefix+" : detectorientation");
        // Redraws the grid for the new layout before the banner is rebuilt.
        gridView.invalidate();
        loadAds();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.debug(logTagPrefix+" : onConfigurationChanged");

        // Fires only for configuration changes the activity handles itself, since the system
        // otherwise recreates the activity.
        updateLayoutOrientation();

    }


    //initializing views
    private void initViews(){

        // gridview
        pullToRefreshGrid = findViewById(R.id.gridview);
        // The PullToRefreshGridView only wraps the real GridView, so the click listener, adapter
        // and visibility changes below act on this inner view.
        gridView = pullToRefreshGrid.getRefreshableView();
        // -1 is GridView.AUTO_FIT, so the column count follows the screen width.
        gridView.setNumColumns(-1);

        progressBar = findViewById(R.id.progressbar);
        clipsProgressBar = findViewById(R.id.progress_bar);
        progressLayout = findViewById(R.id.RL_progress_bar);
        noFileImage = findViewById(R.id.nofile);
        noTextView = findViewById(R.id.notext);

        // give onclicklistener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                Intent intent = new Intent(activity, ClipGalleryActivity.class);
                // Position indexes into clips, the same list the adapter shows, so the gallery can
                // open at the tapped clip.
                intent.putExtra("position", position);
                intent.putExtra("cliplist", clips);
                startActivity(intent);
            }
        });

        pullToRefreshGrid.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullUpToRefresh( PullToRefreshBase<GridView> refreshView) {
                // Asks for the page after the current one, which loadClips turns into a request
                // that continues after the last loaded clip id.
                loadClips(currentPage+1,true);
            }

            @Override
            public void onPullDownToRefresh( PullToRefreshBase<GridView> refreshView) {
                // Page 1 makes the response handler clear the list and build a fresh adapter.
                loadClips(1,true);
            }
        });



        //setting issue scrollview
        contentLayout = findViewById(R.id.ll_preissue_content);

    }

    /**
     * Sends one JSON request for pageNumber and updates the views when it answers; when
     * startFromZero is false the grid is hidden and the pull progress bar shown, but every call
     * shown passes true.
     */
    private void loadClips(final int pageNumber, boolean startFromZero){



        // set "No file" false
        noFileImage.setVisibility(View.GONE);
        noTextView.setVisibility(View.GONE);
        // Set before the request so the response handler knows whether to replace or append;
        // currentPage is static, so it is shared by every instance of this activity in the
        // process.
        currentPage = pageNumber;

        // show progressbar
        clipsProgressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noTextView.setVisibility(View.GONE);
        // hide gridview : case 1st time
        if(!startFromZero){
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        DebugLog.debug( " doInBackground starts");


        // Called for its side effect of setting up the configuration so the static URL below can
        // be read.
        AppConfiguration.getInstance(this);
        requestUrl = AppConfiguration.SINGLE_TITLE_CLIPS_URL+titleId;

        //loading a further page: continue after the last loaded clip
        if(startFromZero && currentPage>1 ){
            // Guards the last-element lookup: with an empty list, for example after a failed first
            // load, the plain URL is used.
            if(clips!=null && clips.size()>0){
                // For example, if the last held clip has id 57, the request goes to the base URL
                // followed by "/clip_id/57", so the server returns the clips after it.
                requestUrl=requestUrl+"/clip_id/"+clips.get(clips.size()-1).getClipId();

            }//not null
        }


        NetworkManager.getInstance(appContext).requestJson(requestUrl, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            //refresh completed
                            pullToRefreshGrid.onRefreshComplete();

                            progressBar.setVisibility(View.GONE);


                            // A false status falls back to the same error view as a network
                            // error.
                            Boolean status = response.getBoolean("status");
                            if (status) {


                                // Any missing key or wrong type throws here and lands in the
                                // catch, which shows the error state.
                                JSONArray clipsJson = response.getJSONObject("data").getJSONArray("clips");


                                //clear array
                                if(currentPage==1){
                                    // Only page 1 replaces the list, so a pull down drops what was
                                    // shown before; later pages append to it.
                                    clips.clear();

                                }
                                //set new array
                                int len = clipsJson.length();
                                for (int i = 0; i < len; i++) {
                                    // Each JSON object becomes one Clip, in server order, after
                                    // any clips already held.
                                    clips.add(new Clip(clipsJson.getJSONObject(i)));
                                }


                                // hide progrsbar
                                clipsProgressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);

                                // {}, data is not available
                                if (clips.isEmpty()) {
                                    contentLayout.setVisibility(View.GONE);

                                    gridView.setVisibility(View.GONE);
                                    progressLayout.setVisibility(View.VISIBLE);
                                    noFileImage.setVisibility(View.VISIBLE);
                                    noTextView.setVisibility(View.VISIBLE);
                                    // check network availablity, if false generate toast
                                    if (!Helper.isNetworkAvailable(activity)) {
                                        AppConfiguration.getInstance(appContext);
                                        Toast.makeText(activity, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // fill the view
                                else {
                                    contentLayout.setVisibility(View.VISIBLE);
                                    gridView.setVisibility(View.VISIBLE);
                                    //if page ==1 then new set of clips
                                    if (currentPage == 1) {

                                        // A new adapter is bound on page 1 because the earlier one
                                        // may not exist yet.
                                        clipsAdapter = new RecentClipsAdapter(activity, R.layout.clip_or_issue_item, clips);
                                        gridView.setAdapter(clipsAdapter);

                                    }
                                    //page>1, existing array updated
                                    else {
                                        if(clipsAdapter!=null){
                                            // The adapter holds the same clips list, so a notify
                                            // is enough to show the appended items.
                                            clipsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }



                            } else {
                                showErrorState();
                            }
                        } catch (Exception e) {

                            // Parsing errors share the same no-file view as a false status or a
                            // network error.
                            showErrorState();
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley error callback, for example a timeout or an HTTP error, with no
                        // retry here.
                        showErrorState();
                    }
                },true);


    }

    // loadAds
    private void loadAds() {


        DebugLog.debug( logTagPrefix+" : load_ads()");

        LinearLayout llLayout = findViewById(R.id.linearLayout);

        // Clears the previous banner first, so each rebuild after a configuration change leaves
        // only one ad in the container.
        llLayout.removeAllViews();
        AdController adController = new AdController(llLayout, (Activity) appContext, Boolean.TRUE, "Banner - bottom");
        // Kept so the lifecycle methods can pause, resume and destroy the current banner.
        adView = adController.getAdView();
    }



    // showErrorState
    private void showErrorState(){

        // refresh completed
        pullToRefreshGrid.onRefreshComplete();

        // hide gridview
        contentLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        // The progress layout stays visible because it is the container that holds the no-file
        // image and text.
        progressLayout.setVisibility(View.VISIBLE);

        // show noFile
        clipsProgressBar.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noTextView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        AppConfiguration appConfiguration = AppConfiguration.getInstance(this);
        //setting theme from config
        if(appConfiguration.design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")){
            this.setTheme(com.ralvotor.whitelabel.dainikprabhat.R.style.AppThemeLight);
        }else{
            this.setTheme(R.style.AppThemeDark);
        }
        setContentView(R.layout.clips_list);


        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // title is not read from the extras until later, so this text is replaced below.
        getSupportActionBar().setTitle("All Issues : "+title);





        DebugLog.debug(logTagPrefix + " : onCreate");
        // this activity
        activity=this;

        // current context
        appContext =this;



        // get extra
        Bundle extra = getIntent().getExtras();
        // The title id selects which title's clips the request URL asks for.
        titleId=extra.getString("title_id");
        title=extra.getString("title");


        getSupportActionBar().setTitle("All Clips : "+title);

        getSupportActionBar().setTitle(title);
        // Wraps the final title so the configured category label colour can be applied over its
        // full length.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);



        //start up tracking
        try {

            String path = "VolumeList : " + title;
            // Tracking failures are caught and printed so they never stop the screen from opening.
            AnalyticsTracker.getInstance(appContext).trackScreen(path, appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // init layout
        initViews();


        // The first load must come after initViews, because loadClips and its callbacks use the
        // views found there.
        loadClips(1,true);
       updateLayoutOrientation();
    }

    @Override
    public void onScroll(AbsListView v, int firstVisibleItem, int visibleCount,
                         int totalCount) {
        // For example, with firstVisibleItem 6 and visibleCount 4, lastItem is 10, and with
        // totalCount 10 the end is reached.
        final int lastItem = firstVisibleItem + visibleCount;

        if (lastItem >= totalCount) {
            //reach end
            if (totalCount != lastTotalCount) {

                //no internet, switch off
                if(!Helper.isNetworkAvailable(activity)){

                    // Shows the no-network toast once until the next onResume resets the flag.
                    if(!noNetworkToastShown){
                        AppConfiguration.getInstance(this);
                        Toast.makeText(activity, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                        noNetworkToastShown=true;
                    }

                    // Returns before recording the count, so the same end is checked again on the
                    // next scroll.
                    return;
                }

                // Recording the count stops repeated scroll events at the same end from being
                // handled again.
                lastTotalCount = totalCount;


            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {



    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity is destroyed.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resume the AdView.
        if (adView != null) {
            DebugLog.debug("ClipsListActivity", "adCode: " + adView.getAdUnitId());
            adView.resume();
        }
        // Lets the no-network toast appear again once after each return to this screen.
        noNetworkToastShown=false;
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_epaper_common, menu);

        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up goes back, settings opens the settings screen
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow behaves like the back button.
            onBackPressed();
            return true;

        }


        else if (item.getItemId() == R.id.action_settings) {

            // The settings item starts the settings screen and then still falls through to the
            // default handling below.
            Intent i = new Intent(getBaseContext(), SettingsActivity.class);
            startActivity(i);

        }

        return super.onOptionsItemSelected(item);
    }
}
