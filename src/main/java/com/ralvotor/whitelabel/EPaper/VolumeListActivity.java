/*
 * Lists every issue of one title in a paged pull-to-refresh grid, optionally narrowed to a month
 * and year. onCreate reads the title id and name, sets up the views and date picker, and loads
 * page 1. loadIssues builds the request URL from titleId, the page number and the optional
 * yearParam and monthParam. Page 1 replaces the shared volumes list, and later pages append to it.
 * Pulling up the grid requests the next page through the static currentPage. Choosing a month in
 * the picker dialog calls applyDateFilter, which sets the params and reloads from page 1. Tapping
 * an issue opens VolumeDescriptionActivity with that entry.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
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
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.grid.adapters.VolumeAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid of issues for the title whose id arrives in the "title_id" extra.
 */
public class VolumeListActivity extends BaseActivity {

    private AdView adView;
    private VolumeListActivity activity;
    private RelativeLayout contentLayout;

    private String logTag = "com.ralvotor.whitelabel.paper.VolumeListActivity";
    private String titleId;
    private String title;

    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private FancyButton pickDateButton;
    private String issuesUrl;
    private ImageView emptyImage;
    private TextView emptyText;
    private GridView gridView;
    private Context context;
    public VolumeAdapter adapter;
    /**
     * month is zero-based (0 to 11), as DatePickerDialog uses it; dayOfMonth is written only by
     * the date listener.
     */
    private int month,  dayOfMonth;
    private int year;
    private String type;

    /**
     * Both stay null until a month is picked; once set, they are appended to every later issues
     * URL, including pages loaded by pulling up.
     */
    public String monthParam;
    public String yearParam;

    /**
     * Backing list shared by the adapter and the item click handler; positions in the grid index
     * straight into it.
     */
    public ArrayList<TitleEntity> volumes= new ArrayList<TitleEntity>();
    /**
     * Set to true by the pick-date button and to false by the dialog's Cancel button;
     * applyDateFilter only filters while it is true.
     */
    public Boolean dateFilterEnabled =true;
    private PullToRefreshGridView pullToRefreshGrid;
    /**
     * Static, so every instance of this activity shares it; loadIssues sets it, and the pull-up
     * handler and the response callbacks read it.
     */
    public static int currentPage = 1;

    public VolumeListActivity() {

    }


    /**
     * Each configuration change rebuilds the banner ad through detectOrientation.
     */
    @Override public void onConfigurationChanged( Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        DebugLog.debug(logTag + " : onConfigurationChanged");

        detectOrientation();


    }


    private void detectOrientation(){

        DebugLog.debug(logTag + " : detectorientation");

        loadAds();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A toolbar colour of "#FFFFFF", ignoring case, selects the light theme; setTheme precedes
        // setContentView so the layout uses it.
        if(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")) {
            setTheme(R.style.AppThemeLight);
        }
        else {
            setTheme(R.style.AppThemeDark);
        }

        setContentView(R.layout.issue_list);

        Toolbar mToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);

        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DebugLog.debug(logTag + " : onCreate");

        activity = this;
        context = this;


        Bundle extras = getIntent().getExtras();
        // title_id and title must be present; title is used for tracking, the toolbar text and the
        // extras passed to the detail screen.
        titleId = extras.getString("title_id");
        extras.getString("category");
        extras.getString("language");
         type = extras.getString("type");
         title = extras.getString("title");


        try {
            //Tracker Code Here
            String screenName = "VolumeList : "+title;
            AnalyticsTracker.getInstance(context).trackScreen(screenName, context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Views and the date picker must be ready before loadIssues, which changes their
        // visibility.
        initViews();

        setupDatePicker();



        // String.replace removes every occurrence, not only a leading or trailing one. For
        // example, title "ePaper City News" with prefix "ePaper " gives "All Issues : City News".
        getSupportActionBar().setTitle("All Issues : "+title.replace(AppConfiguration.getInstance(this).platFormConfig.prefixStringToRemove,"").replace(AppConfiguration.getInstance(this).platFormConfig.sufixStringToRemove,""));

        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        // Colours the whole title text, from index 0 to its length, with the configured category
        // label colour.
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);

        // Requests the first page with a visible spinner.
        loadIssues(1, false);

        detectOrientation();
    }





    private void initViews(){

        pullToRefreshGrid = findViewById(R.id.pull_to_refresh_gridview);

        gridView = pullToRefreshGrid.getRefreshableView();

        progressBar = findViewById(R.id.progressbar);
        progressLayout = findViewById(R.id.RL_progress_bar);

        emptyImage = findViewById(R.id.nofile);
        emptyText = findViewById(R.id.notext);

        pickDateButton = findViewById(R.id.btnPickADate);
        pickDateButton.setRadius(4);
        pickDateButton.setBorderWidth(1);
        pickDateButton.setBorderColor(getResources().getColor(R.color.black));
        pickDateButton.setBackgroundColor(Color.parseColor("#ffffff"));
        pickDateButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        pickDateButton.setTextColor(getResources().getColor(R.color.black));


        contentLayout = findViewById(R.id.ll_preissue_content);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Passes the tapped entity with its own category and language, plus this list's
                // type and title, which VolumeDescriptionActivity reads.
                Intent volumeDescriptionIntent = new Intent(activity,VolumeDescriptionActivity.class);
                volumeDescriptionIntent.putExtra("productObj", volumes.get(position));

                DebugLog.debug(logTag,"cat lang>>>>>>>>>>>>>>>>>>>>>>"+volumes.get(position).getCategory() +" : "+position);

                volumeDescriptionIntent.putExtra("category", volumes.get(position).getCategory());
                volumeDescriptionIntent.putExtra("language", volumes.get(position).getLanguage());
                volumeDescriptionIntent.putExtra("type", type);
                volumeDescriptionIntent.putExtra("title", title);
                VolumeAdapter.VolumeViewHolder holder = (VolumeAdapter.VolumeViewHolder)v.getTag();

                startActivity(volumeDescriptionIntent);
            }
        });

        pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Moves to the next page and loads it silently, so the current grid stays visible
                // while it loads.
                currentPage += 1;
                loadIssues(currentPage, true);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });


    }



    private void loadIssues(final int pageno, boolean loadSilently){

        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        // Recorded before the request, so the callbacks can compare it with pageno.
        currentPage = pageno;

        progressLayout.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        // Page 1 or a non-silent load hides the grid behind the spinner; a silent load of a later
        // page keeps the grid visible.
        if (currentPage == 1 || !loadSilently) {

             progressBar.setVisibility(View.VISIBLE);
             gridView.setVisibility(View.GONE);


        }

        DebugLog.debug(" doInBackground starts");

        AppConfiguration.getInstance(context);
        // For title 7, page 2 and month param "03" with a year param set, the path ends
        // "7/page/2/yyyy/<year>/mm/03"; the year comes before the month.
        issuesUrl = AppConfiguration.ALL_ISSUE_URL + titleId + "/page/" + pageno;

        if(yearParam != null){
            issuesUrl = issuesUrl + "/yyyy/"+yearParam;
        }
        if(monthParam != null){
            issuesUrl = issuesUrl + "/mm/"+monthParam;
        }





         NetworkManager.getInstance(activity).requestJson(issuesUrl, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Ends the pull-to-refresh indicator before the reply is handled.
                    pullToRefreshGrid.onRefreshComplete();
                    progressBar.setVisibility(View.GONE);

                    JSONArray jsonArray;
                    JSONObject jsonObject;
                    // getBoolean throws when "status" is missing, which sends control to the catch
                    // block below.
                    boolean status = Boolean.valueOf(response.getBoolean("status"));

                    if (status) {
                        jsonArray = response.getJSONArray("data");

                        // Clearing on page 1 makes a first load or a new date filter replace the
                        // old list; later pages append to it.
                        if (currentPage == 1) {
                            volumes.clear();
                        }


                        for (int i = 0; i < jsonArray.length(); i++) {

                            jsonObject = jsonArray.getJSONObject(i);


                            // Each element of "data" becomes one TitleEntity in the grid.
                            TitleEntity titleEntity =  new TitleEntity(jsonObject); //multiple issues

                            volumes.add(titleEntity);


                        }


                        progressLayout.setVisibility(View.GONE);

                        // An empty list shows the empty image and text inside progressLayout, plus
                        // a toast when the network is unavailable.
                        if (volumes.isEmpty()) {
                            contentLayout.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                            if(!Helper.isNetworkAvailable(activity)) {
                                Toast.makeText(activity, AppConfiguration.getInstance(context).NO_NETWORK_TOAST, Toast.LENGTH_SHORT ).show();
                            }
                        }
                        else{

                            contentLayout.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.VISIBLE);

                            // Page 1 gets a new adapter over the same volumes list, and later
                            // pages only refresh the existing adapter.
                            if (currentPage ==1){

                                adapter = new VolumeAdapter(activity, R.layout.clip_or_issue_item, volumes);
                                gridView.setAdapter(adapter); //set Adapter
                            }
                            else if (adapter != null){
                                adapter.notifyDataSetChanged(); //refresh Adapter
                            }
                        }

                    } else {

                        // A false status empties the screen only for the first page; a failed
                        // later page leaves the loaded issues shown.
                        if (pageno==1) {
                            contentLayout.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                        }

                    }


                } catch (Exception ex) {
                    // A malformed reply is treated like a false status: page 1 shows the empty
                    // state, and later pages keep the grid.
                    pullToRefreshGrid.onRefreshComplete();
                    progressBar.setVisibility(View.GONE);

                    if (pageno==1) {
                        contentLayout.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pullToRefreshGrid.onRefreshComplete();
                progressBar.setVisibility(View.GONE);

                // Rolls back a failed later page so the next pull-up asks for it again; for
                // example, a failed page 3 sets currentPage to 2. This happens only if no newer
                // request has changed currentPage since.
                if (pageno > 1 && currentPage == pageno) {
                    currentPage = pageno - 1;
                }

                if (pageno==1) {
                    // With nothing loaded, a failed first page shows the empty image and text.
                    contentLayout.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                }


            }
        }, true);


    }

    private void loadAds() {

        DebugLog.debug(logTag + " : load_ads()");


        // Clears the container first so each call leaves one banner; adView keeps the newest.
        LinearLayout adContainer = findViewById(R.id.linearLayout);
        adContainer.removeAllViews();
        AdController adController = new AdController(adContainer, activity, Boolean.TRUE,"Banner - bottom");
        adView = adController.getAdView();

    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the banner while the screen is hidden.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        // Resumes the banner built in onCreate or after a configuration change; unlike the detail
        // screen, it does not rebuild it here.
        if (adView != null) {
            DebugLog.debug("VolumeListActivity", "adCode: " + adView.getAdUnitId());
            adView.resume();
        }
        super.onResume();

    }

    // expects a month number from 1 to 12
    private String getMonthName(int month) {
        // getMonths is indexed 0 to 11 in the default locale, so the pre-decrement maps 3 to
        // months[2], the third month.
        String[] months = new DateFormatSymbols().getMonths();
        return months[--month];
    }

    /**
     * Key for the activity-managed dialog; onCreateDialog builds it on the first showDialog call,
     * so its starting year and month are the values at that moment.
     */
    static final int DATE_DIALOG_ID = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                DatePickerDialog dialog =  createDatePickerDialog();
                // Prevents picking a date in the future.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                return dialog;
        }
        return null;
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The date is applied only while the picker is shown; the fields are updated before
            // applyDateFilter reads them.
            if (view.isShown()) {
                VolumeListActivity.this.year = year;
                VolumeListActivity.this.month = monthOfYear;
                VolumeListActivity.this.dayOfMonth = dayOfMonth;
                applyDateFilter();
            }
        }
    };


    private DatePickerDialog createDatePickerDialog() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                dateSetListener, year, month,
                dayOfMonth);
        // hide the day field so only month and year can be picked
        try {
            // Finds the dialog's mDatePicker field and, inside it, mDayPicker or mDaySpinner, then
            // hides that view; if any lookup or cast fails, the exception is ignored and the day
            // field stays visible.
            Field[] datePickerDialogFields = datePickerDialog.getClass()
                    .getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField
                            .get(datePickerDialog);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }



        datePickerDialog.setTitle("Select Month and Year");
        // Not cancelable, so the dialog closes only through its buttons.
        datePickerDialog.setCancelable(false);

        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancel turns the filter off, so a later onDateSet call does not change the
                // params.
                dateFilterEnabled = false;

                dialog.dismiss();
            }
        });


        return datePickerDialog;
    }



    protected void applyDateFilter() {

        // month is zero-based; for example, month 2 gives month1 3, the third month's name, and
        // monthParam "03".
        int month1 = month + 1;
        String monthName = getMonthName(month1);

        DebugLog.debug(logTag, "load issues date wise>>>>>>>>>>>>>>>>>>>>>>>>>>>." +dateFilterEnabled);
        if (dateFilterEnabled) {
            pickDateButton.setText(monthName + " " + Integer.toString(year));

            // Pads single digits so the URL always gets two digits: 9 becomes "09", and 11 stays
            // "11".
            if (month1<10){
                monthParam = "0"+ month1;
            }
            else{
                monthParam = Integer.toString(month1);
            }

            // The list then reloads from page 1 with the new params, which replaces the old
            // results.
            yearParam = Integer.toString(year);

            //to change listView data
            loadIssues(1, false);



        }

        showDialog(DATE_DIALOG_ID);

    }




    private void setupDatePicker() {

        // Re-enables the filter on every tap, in case Cancel turned it off earlier.
        pickDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFilterEnabled= true;

                showDialog(DATE_DIALOG_ID);
            }

        });

        // Starts the picker at the current year and month.
        final Calendar c = Calendar.getInstance();

        year = c.get(Calendar.YEAR);
        // Zero-based, as the dialog and applyDateFilter use it.
        month = c.get(Calendar.MONTH);

    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        getMenuInflater().inflate( R.menu.menu_epaper_common, menu );
        return true;
    }

    @Override public boolean onOptionsItemSelected( MenuItem featureId )
    {
        int id = featureId.getItemId();


        // The toolbar's up arrow behaves like the back button.
        if( id == android.R.id.home )
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected( featureId );
    }


}
