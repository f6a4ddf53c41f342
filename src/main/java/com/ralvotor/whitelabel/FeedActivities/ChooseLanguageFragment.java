/*
 * Shows a language picker and, once the user confirms, reloads the app configuration for that
 * language before moving on. onCreateView restores the saved selection, builds the list with a
 * header entry at index 0 and wires the Go button, and a row tap in LanguageAdapter updates
 * selectedPosition and the button. Go calls fetchConfig, which saves the choice, replaces the
 * stored configuration, restarts push and third-party setup, applies the locale, then calls
 * fetchSourceData or openNextScreen directly. openNextScreen picks the intro, SSO login or main
 * screen and clears the task. selectedPosition is shared by the fragment and its adapter, and
 * index 0 means nothing is chosen.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BreakingNewsClass;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleSitesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TourConfig;
import com.ralvotor.whitelabel.mvp.intro.IntroActivity;
import com.ralvotor.whitelabel.other.Textviews.TextViewFontCache;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class ChooseLanguageFragment extends Fragment {


    /**
     * Holds the adapter position of the row that was last tapped; it is copied into
     * selectedPosition on each tap.
     */
    int clickedPosition = 1;
    /**
     * Index into languages. Index 0 is the header, so any value below 1 means no language is
     * chosen. onCreateView overwrites it with the saved value before any view uses it.
     */
    int selectedPosition = 1;
    ArrayList<LanguageItem> languages;
    private RecyclerView languageList;
    private AppConfiguration appConfig;
    private com.kaopiz.kprogresshud.KProgressHUD progressHud;
    private View rootView;
    /**
     * View type codes returned by getItemViewType; only position 0 gets the header type.
     */
    private int headerViewType = 0;
    private int itemViewType = 1;

    public ChooseLanguageFragment() {
        new Handler();
        languages = new ArrayList<>();
    }

    TextView goButton;

    /**
     * Switches the app resources and the JVM default to the given language code, for example "hi"
     * gives new Locale("hi"). It also saves the code under locale_pref/current_locale so it can be
     * read later.
     */
    public void applyLocale(String language) {
        Locale myLocale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Locale.setDefault(myLocale);
        Helper.saveStringPreference(getContext(), "locale_pref", "current_locale", language);
        DebugLog.debug("LOG_TAG", Helper.getStringPreference(getContext(), "locale_pref", "current_locale"));


    }

    /**
     * Needs rootView already inflated and selectedPosition already checked against
     * languages.size(), or languages.get throws. The HUD is built here but only shown by
     * fetchConfig. The cast requires the fragment to be attached to an Activity.
     */
    private void initViews() {
        goButton = rootView.findViewById(R.id.goTV);
        String appWideLogo = AppConfiguration.getInstance(getContext()).appWideLogo;
        languageList = rootView.findViewById(R.id.chooseLanguageRV);
        languageList.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no choice, the button is greyed and disabled. setGoButtonText enables it again
        // through updateGoButton.
        if (selectedPosition < 1) {
            goButton.setEnabled(false);
            goButton.setBackgroundColor(Color.parseColor("#AAAAAA"));
        } else {
            if (languages.get(selectedPosition).getButtonText() != null && !languages.get(selectedPosition).getButtonText().isEmpty()) {
                setGoButtonText(languages.get(selectedPosition).getButtonText());
            } else {
                setGoButtonText("Continue");
            }
        }
        com.kaopiz.kprogresshud.KProgressHUD progressDialog = com.kaopiz.kprogresshud.KProgressHUD.create((Activity) getContext());
        progressDialog.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
        progressDialog.setLabel("Please wait..");
        progressDialog.setDetailsLabel("");
        progressDialog.setCancellable(true);
        progressDialog.setAnimationSpeed(2);
        progressDialog.setDimAmount(0.5f);
        progressHud = progressDialog;


    }

    /**
     * Runs only from the Go button, after a language is chosen and the network is up. Every branch
     * of the success handler ends in fetchSourceData or openNextScreen, so the user moves on even
     * if the status is false or parsing fails. Only a Volley error keeps the user on this screen.
     */
    private void fetchConfig() {
        progressHud.show();
        appConfig = AppConfiguration.getInstance(getContext());
        String params = Helper.getAppConfigUrl(getContext());
        NetworkManager.getInstance(getContext()).requestJson(params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The cached breaking news is cleared and the position saved before the status
                    // check, so the choice is stored even when the server reports failure.
                    Helper.saveStringPreference(getContext(), BreakingNewsClass.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA", "");
                    Helper.saveIntPreference(getContext(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", selectedPosition);
                    if (response.getBoolean("status")) {
                        // The font cache and the push manager singleton are reset so they are
                        // rebuilt from the new configuration. Push is turned off for the reload
                        // and turned back on afterwards.
                        TextViewFontCache.cache = null;
                        setPushEnabled(false);
                        PushManager.instance = null;
                        JSONObject jsonObject = response.getJSONObject("data");
                        appConfig.setAppConfigurationData(jsonObject.toString());
                        Helper.saveStringPreference(getContext(), "AppConfig", "AppConfigData", jsonObject.toString());
                        AppConfiguration.fontWork();
                        refreshApplication();
                        setPushEnabled(true);
                        // The locale is applied only when the chosen item carries a non-empty
                        // locale code. Otherwise the current locale stays.
                        if (languages != null && languages.size() > 0) {
                            if (languages.get(selectedPosition).getLocale() != null && !languages.get(selectedPosition).getLocale().isEmpty()) {
                                applyLocale(languages.get(selectedPosition).getLocale());
                            }
                        }

                        // Navigation is chosen from the configuration that is now loaded: with the
                        // news-source feature on, the source list is fetched first.
                        boolean isNewsSource = false;
                        if (AppConfiguration.getInstance(getActivity()).platFormConfig.featuresConfig != null) {
                            isNewsSource = AppConfiguration.getInstance(getActivity()).platFormConfig.featuresConfig.isNewsSource();
                        }
                        if (isNewsSource) {
                            fetchSourceData();
                        } else {
                            openNextScreen();
                        }

                    } else {
                        boolean isNewsSource = false;
                        if (AppConfiguration.getInstance(getActivity()).platFormConfig.featuresConfig != null) {
                            isNewsSource = AppConfiguration.getInstance(getActivity()).platFormConfig.featuresConfig.isNewsSource();
                        }
                        if (isNewsSource) {
                            fetchSourceData();
                        } else {
                            openNextScreen();
                        }


                    }
                } catch (Exception e) {
                    // Any exception thrown in onResponse, including a missing "status" or "data"
                    // key, takes this path and still navigates.
                    boolean isNewsSource = false;
                    if (AppConfiguration.getInstance(getActivity()).platFormConfig.featuresConfig != null) {
                        isNewsSource = AppConfiguration.getInstance(getActivity()).platFormConfig.featuresConfig.isNewsSource();
                    }
                    if (isNewsSource) {
                        fetchSourceData();
                    } else {
                        openNextScreen();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the HUD is dismissed and the user stays on this screen to
                // retry. The check after it stops the message if the fragment is detached.
                if (progressHud != null && progressHud.isShowing())
                    progressHud.dismiss();
                if (getContext() == null) {
                    return;
                }
                if (!Helper.isNetworkAvailable(getContext())) {
                    try {
                        // Snackbar.make throws when the looked-up view cannot host it, and in that
                        // case the same message is shown as a Toast.
                        Snackbar.make(rootView.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Snackbar.make(rootView.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Some thing went wrong", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

            }
        }, false);
    }


    /**
     * Requests the source list for the current website key and saves the raw JSON under
     * "source_data" in the AppConfig preferences. Both the success and the error path then call
     * openNextScreen, so a failed fetch only skips the save.
     */
    private void fetchSourceData() {
        String params;

        params = AppConfiguration.SOURCE_API + AppConfiguration.getInstance().websiteKey;
        NetworkManager.getInstance(getActivity()).requestJson(params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        RwPref preferences = RwPref.getInstance(getActivity(), "AppConfig");
                        preferences.putString("source_data", response.toString());
                        preferences.save();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    openNextScreen();
                } catch (Exception e) {
                    openNextScreen();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openNextScreen();
            }
        }, true);

    }

    /**
     * Dismisses the HUD, then starts the next activity. The first-time flag defaults to true, so a
     * fresh install goes through the tour/SSO checks. Returning users go straight to
     * MainActivityNewDesign.
     */
    private void openNextScreen() {

        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        Intent intent;
        if (getContext() == null) {
            return;
        }
        boolean isFirstTimeOpen = Helper.getBooleanPreference(getContext(), "new_user_pref", "first_time_pref_open", true);
        if (isFirstTimeOpen) {
            TourConfig tourConfig = AppConfiguration.getInstance().platFormConfig.tourConfig;
            boolean isWorkFlowCompleted = Helper.getBooleanPreference(getContext(), IntroActivity.class.getName(), "first_time_brief", true);
            // The intro is shown only while first_time_brief is still true (its default) and the
            // tour config is enabled. Otherwise SSO login is shown if it is enabled, and the main
            // screen if not.
            if (isWorkFlowCompleted && tourConfig != null && tourConfig.isStatus()) {
                intent = new Intent(getContext(), IntroActivity.class);
                // finishAffinity closes this activity and the rest of its task, so Back cannot
                // return to the language picker.
                getContext().startActivity(intent);
                ((Activity) getContext()).finishAffinity();
            } else if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
                intent = new Intent(getContext(), SsoLoginActivity.class);
                getContext().startActivity(intent);
                ((Activity) getContext()).finishAffinity();
            } else {
                intent = new Intent(getContext(), MainActivityNewDesign.class);
                getContext().startActivity(intent);
                ((Activity) getContext()).finishAffinity();
            }


        } else {
            intent = new Intent(getContext(), MainActivityNewDesign.class);
            getContext().startActivity(intent);
            ((Activity) getContext()).finishAffinity();
        }


    }

    /**
     * Turns notifications on or off through the current PushManager. If there is no manager or no
     * prefs, or either call throws, the method silently does nothing.
     */
    private void setPushEnabled(boolean b) {

        NotificationPrefs notificationPrefs = null;
        try {

            PushManager pushManager = PushManager.getInstance();

            if (pushManager != null) {
                notificationPrefs = pushManager.getNotificationPrefs();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notificationPrefs != null) {
            try {
                notificationPrefs.setNotificationsEnabled(b);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Sets the label and then restyles and enables the button. goButton must already be bound by
     * initViews.
     */
    public void setGoButtonText(String buttonText) {
        DebugLog.debug("LOG_TAG", buttonText);
        DebugLog.debug("LOG_TAG", "selected position: " + selectedPosition);
        goButton.setText(buttonText);
        updateGoButton();
    }

    /**
     * Uses the configured multiple-sites background colour when it is non-empty, otherwise a fixed
     * default. Both this method and the adapter expect platFormConfig.featuresConfig to be
     * present.
     */
    private void updateGoButton() {
        MultipleSitesConfig multipleSitesConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.multipleSitesConfig;
        if (multipleSitesConfig.backgroundColor != null && !multipleSitesConfig.backgroundColor.isEmpty()) {
            goButton.setBackgroundColor(Color.parseColor(multipleSitesConfig.backgroundColor));
        } else {
            goButton.setBackgroundColor(Color.parseColor("#FC495A"));
        }
        if (!goButton.isEnabled()) {
            goButton.setEnabled(true);
        }
    }

    /**
     * Re-runs third-party setup so it picks up the configuration that fetchConfig just saved.
     */
    private void refreshApplication() {
        WhitelabelApplication app = WhitelabelApplication.getInstance();
        if (app != null) {
            app.initThirdParty();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_choose_language, container, false);
        Helper.saveBooleanPreference(getContext(), AppConfigSplashScreen.class.getName(), "multiplesites", true);
        // Defaults to 0 (the header), which leaves the button disabled until the user taps a row.
        selectedPosition = Helper.getIntPreference(getContext(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", 0);
        languages.clear();
        languages = Helper.getLanguageList();
        // The placeholder header shifts every language up by one, so saved positions match adapter
        // positions directly. For example, three languages give size 4 with the languages at 1 to
        // 3.
        languages.add(0, new LanguageItem());
        // A stale saved position is reset to the header. For example, saved position 5 with size 4
        // becomes 0.
        if (selectedPosition >= languages.size()) {
            selectedPosition = 0;
        }
        initViews();

        try {
            AnalyticsTracker.getInstance(getContext()).trackScreen("ChooseLanguage", getContext());
        } catch (Exception ignored) {

        }
        languageList.setAdapter(new LanguageAdapter(languages, getContext()));
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isInternetAvailable = Helper.isNetworkAvailable(getContext());

                if (isInternetAvailable) {
                    // This guards the header and the default state. The network check runs first,
                    // so offline taps show only the connection message.
                    if (selectedPosition < 1) {
                        Snackbar.make(rootView, "Please select language", Snackbar.LENGTH_SHORT).show();

                    } else {
                        fetchConfig();

                    }
                } else {
                    try {
                        Snackbar.make(rootView, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Shares the fragment's language list and reads and writes the fragment's selectedPosition
     * directly, so both stay in step without callbacks.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
        private ArrayList<LanguageItem> languages;
        private Context context;

        public LanguageAdapter(ArrayList<LanguageItem> languages, Context context) {
            this.languages = languages;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headerViewType;
            } else {
                return itemViewType;
            }
        }

        @Override
        public LanguageAdapter.LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == headerViewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_grid_language, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_chooselanguage, parent, false);
            }
            return new LanguageAdapter.LanguageViewHolder(view, context, viewType);
        }

        @Override
        public void onBindViewHolder(LanguageAdapter.LanguageViewHolder holder, int position) {
            // The header row is styled bold only. Every other row is styled from whether its
            // position equals selectedPosition.
            int viewType = getItemViewType(position);
            LanguageItem languageItem = languages.get(position);
            MultipleSitesConfig multipleSitesConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.multipleSitesConfig;
            if (viewType == headerViewType) {
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/" + "choose_language" + ".ttf");
                holder.headerText.setTypeface(null, Typeface.BOLD);
            } else {
                holder.languageLabel.setText(languageItem.getName());
                // The selected row is raised and bolded, and its border and icon use the
                // configured colour or a fixed fallback.
                if (position == selectedPosition) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.cardView.setElevation(3);
                    }
                    holder.languageLabel.setTypeface(null, Typeface.BOLD);
                    // mutate keeps stroke changes on this row's drawable from leaking to other
                    // rows that share its constant state. The layout background must be a
                    // GradientDrawable, or the cast fails.
                    GradientDrawable background = (GradientDrawable) holder.itemLayout.getBackground().mutate();

                    if (multipleSitesConfig != null && !multipleSitesConfig.backgroundColor.isEmpty()) {
                        background.setStroke(1, Color.parseColor(multipleSitesConfig.backgroundColor));
                        holder.itemLayout.setBackground(background);
                        holder.selectIcon.setColorFilter(Color.parseColor(multipleSitesConfig.backgroundColor));
                    } else {
                        background.setStroke(1, Color.parseColor("#00796B"));
                        holder.itemLayout.setBackground(background);
                        holder.selectIcon.setColorFilter(Color.parseColor("#00796B"));
                    }
                    // One specific package name always gets black text for the selected row. Other
                    // builds use the configured text colour or the fallback.
                    if (getContext().getPackageName() != null && getContext().getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")) {
                        holder.languageLabel.setTextColor(Color.BLACK);
                    } else {
                        if (multipleSitesConfig != null && !multipleSitesConfig.textColor.isEmpty()) {
                            holder.languageLabel.setTextColor(Color.parseColor(multipleSitesConfig.textColor));
                        } else {
                            holder.languageLabel.setTextColor(Color.parseColor("#00796B"));
                        }
                    }
                } else {

                    // Unselected rows must be fully reset because recycled holders may still carry
                    // the selected styling.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.cardView.setElevation(0);
                    }

                    holder.languageLabel.setTypeface(null, Typeface.NORMAL);
                    holder.languageLabel.setTextColor(Color.BLACK);
                    GradientDrawable background = (GradientDrawable) holder.itemLayout.getBackground().mutate();
                    background.setStroke(1, Color.parseColor("#E2E2E2"));
                    holder.itemLayout.setBackground(background);
                    holder.selectIcon.setColorFilter(Color.parseColor("#E2E2E2"));
                }

                /*
                 *click event
                 * */
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, not captured at bind, so it stays
                        // right if rows moved after binding.
                        clickedPosition = holder.getAdapterPosition();
                        // The key and name are saved as soon as a row is tapped, before Go is
                        // pressed. The position itself is saved later, in fetchConfig.
                        Helper.saveStringPreference(getContext(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", languages.get(clickedPosition).getLanguageKey());
                        Helper.saveStringPreference(getContext(), ChooseLanguage.class.getName(), "selected_language_value", languages.get(clickedPosition).getName());
                        selectedPosition = clickedPosition;

                        DebugLog.debug("LOG_TAG", languages.get(clickedPosition).getButtonText());
                        if (languages.get(clickedPosition).getButtonText() != null && !languages.get(clickedPosition).getButtonText().isEmpty()) {
                            setGoButtonText(languages.get(clickedPosition).getButtonText());
                        } else {
                            setGoButtonText("Continue");
                        }
                        // Rebinds every row so the previously selected row loses its highlight.
                        notifyDataSetChanged();
                    }
                });
            }

        }

        /**
         * Which fields are set depends on the view type: header holders have only headerText, and
         * item holders leave it null.
         */
        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            private ConstraintLayout itemLayout;
            private TextView languageLabel;
            private TextView headerText;
            private ImageView selectIcon;
            private CardView cardView;

            public LanguageViewHolder(View itemView, Context context, int viewType) {
                super(itemView);
                if (viewType == headerViewType) {
                    this.headerText = itemView.findViewById(R.id.text);
                } else {
                    this.itemLayout = itemView.findViewById(R.id.constraintLayout);
                    this.languageLabel = itemView.findViewById(R.id.languageLabelTV);
                    this.selectIcon = itemView.findViewById(R.id.selectLanguageIV);
                    this.cardView = itemView.findViewById(R.id.cardView);
                }
            }
        }
    }
}
