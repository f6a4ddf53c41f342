/*
 * Shows a volume's pages as images in a ViewPager, with a page seek bar, top and bottom bars that
 * slide in and out, region clipping, sharing, shelf checks and interstitial ads for free volumes.
 * onCreate runs initViews, which reads the Volume from the intent, binds views, wires listeners
 * and registers receivers; the pager is only built when a PAGES_LOADED broadcast arrives.
 * currentPageNo is shared state and is 1-based, while seek bar progress and pager items are
 * 0-based, so every hand-off adds or subtracts one. Switching to the HD viewer either starts
 * PdfViewerActivity directly or first asks the server, through Volley, for a native library to
 * download; a later broadcast then offers the switch.
 */
package com.android.viewerlib.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.ViewerConfig;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.clips.ClipCoordinator;
import com.android.viewerlib.clips.ClipsActivity;
import com.android.viewerlib.clips.CreateClipActivity;
import com.android.viewerlib.clipupload.ClipSession;
import com.android.viewerlib.clipupload.ClipUploader;
import com.android.viewerlib.common.ApiConfig;
import com.android.viewerlib.common.AppUtils;
import com.android.viewerlib.common.ReadingTimer;
import com.android.viewerlib.externalprojects.CropImageView;
import com.android.viewerlib.network.HttpClient;
import com.android.viewerlib.pager.PageAdapter;
import com.android.viewerlib.pager.PageImageLoader;
import com.android.viewerlib.pager.PageLoaderInit;
import com.android.viewerlib.pages.PageData;
import com.android.viewerlib.requests.ResponseListener;
import com.android.viewerlib.requests.VolleyRequester;
import com.android.viewerlib.utility.AdLoader;
import com.android.viewerlib.utility.AppLogger;
import com.android.viewerlib.utility.ClipOffset;
import com.android.viewerlib.utility.InterstitialAds;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.Volume;
import com.android.viewerlib.utility.VolumeReadTracker;
import com.android.viewerlib.utility.ZipDownloader;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.ralvotor.whitelabel.dainikprabhat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ImageViewerActivity extends AppCompatActivity implements
		ResponseListener {

	private static final String TAG = "viewerlib.activity.ImageViewerActivity";

	/**
	 * Static 1-based page number written on each page selection, so it is shared by every instance
	 * of this activity.
	 */
	public static int currentPageStatic;
	/**
	 * Either "preview" or an empty string, set in initViews; forwarded to PdfViewerActivity and to
	 * applyReadingMode.
	 */
	public String readingMode;


	private TextView headerBarValue;
	private FrameLayout mainFrame;
	private RelativeLayout adContainer;

	/**
	 * switcher is the top bar and clipSwitcher the clip bar; their visibility, not a flag, records
	 * whether each bar is shown.
	 */
	private ViewAnimator switcher, clipSwitcher;
	private ImageView viewerTypeButton;
	private ViewPager viewPager;
	private PageAdapter pageAdapter = null;
	private ImageView thumbImage, shareButton;
	private ProgressDialog progressDialog;
	private SeekBar navSeekBar;
	private TextView navBarValue;
	private TextView navThumbValue;
	private TextView toggleText;
	private TextView downloadStatusText;
	private LinearLayout headerLayout;
	private LinearLayout navValuesHolder;
	private FrameLayout navbarRoot;
	private RelativeLayout navigationLayout;
	private TextView readingModeText;
	private LinearLayout optionsLayout, clipLayout;

	/**
	 * Several BestFitReceiver instances are used, each registered for a different action, and the
	 * receiver branches on the intent action.
	 */
	private BestFitReceiver bestFitReceiver, viewerListReceiver,
			soDownloadedReceiver;
	private PluginClickReceiver pluginReceiver;
	private BestFitReceiver browseReceiver, bestFitFilterReceiver;
	private BestFitReceiver loadedReceiver;
	private Animation fadeAnimation;
	/**
	 * Set to this in initViews before findViews runs, because findViews and the listeners use
	 * them.
	 */
	ImageViewerActivity activityRef;
	private Context context;
	public String volumeId;
	/**
	 * 1-based; the default of 1 is replaced in initViews by the "current_page_no" extra, which
	 * reads as 0 when the extra is absent.
	 */
	private int currentPageNo = 1;
	/**
	 * When this holds anything other than "UnLock", seek bar commits and pager swipes are refused
	 * and a wait toast is shown.
	 */
	String unlockState = "UnLock";
	private Volume document;
	/**
	 * Chooses RESULT_OK or RESULT_CANCELED when the activity is closed with back.
	 */
	private boolean resultFlag = false;

	private ImageView browseButton;
	private LayoutInflater layoutInflater;

	/*
	 * Google Ads
	 */
	private InterstitialAds interstitialAds;
	/**
	 * Recomputed by canShowInterstitial; also decides in onBackPressed whether the exit ad is
	 * shown.
	 */
	private boolean adDue = true;
	/**
	 * Epoch seconds of the last interval reset, done in initViews and whenever an interstitial is
	 * loaded.
	 */
	private long startTimeSeconds = 0;

	private String userToken;
	private ImageView clipInitButton;
	private CropImageView cropView;
	private TextView switchViewerText;
	private LinearLayout switchViewerLayout;
	private ReadingTimer readingTimer;
	private int trackedPageNo=1;//set to current pageNo,to record the exact pageNo on which read time was achieved
	private String volumeType;
	private VolumeReadTracker readTracker;
	private ShelfCheckTask shelfCheckTask;
	private AddToShelfTask addToShelfTask;
	private Toast waitToast;
	private String shelfUrl;

	private String shareTitle = "Share Via", shareSubject = "", shareText = "",
			twitterText = "", facebookText = "";
	private String defaultShareText = "";
	private LinearLayout addToShelfLayout;
	/**
	 * Cancelled in cleanupResources when set.
	 */
	private AsyncTask<String, String, String> asyncTaskRunning;
    private ImageView switchViewerButton;
    /**
     * Counts how many times the ad interval has been found elapsed; capped against the configured
     * maximum.
     */
    private int adShowCount = 0;
    /**
     * Read from the "show_HD_switch_dialog" extra, default true; lets a caller suppress the HD
     * prompt after pages load.
     */
    private boolean showHdSwitchDialog = true;
	/**
	 * An interstitial is loaded on one page selection and shown on the next one; these two fields
	 * carry it between them.
	 */
	private boolean adPending = false;
	private InterstitialAd pendingAd = null;
	/**
	 * onPageScrolled fires many times per swipe; this flag makes the reading timer restart only
	 * once per page change and is cleared in onPageSelected.
	 */
	private boolean pageChangeHandled = false;
	/**
	 * Incremented on each page selection and reset to 0 only when an interstitial is allowed.
	 */
	private int swipeCount;
	/**
	 * One Toast reused by showToast so messages replace each other instead of queueing.
	 */
	private Toast toast;


	/**
	 * Offered after pages load when the HD switch is enabled and the HD library is not yet loaded.
	 * Proceed opens PdfViewerActivity at the current page and finishes this activity if the
	 * library is present, otherwise requests it; without network it toasts and returns before the
	 * analytics event.
	 */
	private void showSwitchHdDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this).setMessage("Switch to high quality reader and read offline");

		builder.setPositiveButton("Proceed",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (AppUtils.isNetworkAvailable(context)) {
							if (ViewerConfig.getInstance()
									.isHdLibraryLoaded()) {
								// The whole Volume is passed along with the page and reading mode
								// so the HD viewer can reopen the same place.
								Intent i = new Intent(activityRef,
										PdfViewerActivity.class);
								i.putExtra("volume_id", document.getVolumeId());
								i.putExtra("document", document);
								i.putExtra("current_page_no", currentPageNo);
								i.putExtra("viewer_type", "HD");
								i.putExtra("readingmode", readingMode);
								startActivity(i);
								finish();
							} else {


								requestAbiLibrary();
							}
						} else {
							Toast.makeText(context,
									"Sorry, no internet connectivity.",
									Toast.LENGTH_SHORT).show();
							return;
						}
						AppUtils.trackEvent(context,
                "switchHD-yes", "clicked",
                "ImageViewerActivity", 0);
					}
				});

		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
								int which) {
				AppUtils.trackEvent(context,
                "switchHD-no", "clicked",
                "ImageViewerActivity", 0);
			}
		});

		android.app.Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The library request is sent before the dialog is built, so the download starts whether or
	 * not the user presses OK; the OK button only closes the dialog.
	 */
	private void showHdWaitDialog() {

		if (AppUtils.isNetworkAvailable(context)) {

			requestAbiLibrary();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this).setMessage("Please wait while high quality viewer is enabled.");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

						}
					});

			android.app.Dialog dialog = builder.create();
			dialog.show();
		} else {
			Toast.makeText(context,
					"Sorry, no internet connectivity.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Must run after findViews, since every listener uses views bound there. readMode is captured
	 * once for the "read_mode_analytics" extra.
	 */
	private void setupClickListeners() {
		String readMode = isPreview ? "preview" : "sds";
		switchViewerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ViewerConfig
						.getInstance().isHdLibraryLoaded()) {
					Intent i = new Intent(activityRef, PdfViewerActivity.class);
					i.putExtra("volume_id", document.getVolumeId());
					i.putExtra("document", document);
					i.putExtra("current_page_no", currentPageNo);
					i.putExtra("viewer_type", "HD");
					i.putExtra("readingmode", readingMode);
					i.putExtra("read_mode_analytics",readMode );
					startActivity(i);
					finish();
				} else {
					showHdWaitDialog();
				}

			}
		});

		// Same behaviour as the switch-viewer row: open the HD viewer when its library is loaded,
		// otherwise start the library request.
		viewerTypeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ViewerConfig
						.getInstance().isHdLibraryLoaded()) {
					Intent i = new Intent(activityRef, PdfViewerActivity.class);
					i.putExtra("volume_id", document.getVolumeId());
					i.putExtra("document", document);
					i.putExtra("current_page_no", currentPageNo);
					i.putExtra("viewer_type", "HD");
					i.putExtra("readingmode", readingMode);
					i.putExtra("read_mode_analytics",readMode );
					startActivity(i);
					finish();
				} else {
					showHdWaitDialog();
				}
			}
		});

		// Each tap flips the options panel between GONE and VISIBLE.
		browseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (optionsLayout.getVisibility() == View.GONE) {
					optionsLayout.setVisibility(View.VISIBLE);

				} else {
					optionsLayout.setVisibility(View.GONE);

				}

			}
		});

		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a configured share base the link is the API base plus "goto/t/" and the
				// title id; with one it is that base plus "r/" and the volume id.
				String shareUrl = "";
				if (ViewerConfig
						.getInstance().getShareBaseUrl() == null) {
					shareUrl = ApiConfig.getBaseUrl() + "goto/t/"
							+ document.getTitleId();
				} else
					shareUrl = ViewerConfig
							.getInstance().getShareBaseUrl()
							+ "r/"
							+ document.getVolumeId();

				String googlePlayUrl = "https://play.google.com/store/apps/details?id="
						+ getPackageName();
				shareText = "Read " + document.getTitle() + " "
						+ document.getVolumeType() + " on " + shareUrl
						+ ". Download paperdesk app & read newspapers, "
						+ "magazines, books, comics & journals online & offline."
						+ " Download now ! " + googlePlayUrl;
				// Kept separately because shareVolume sends it to some targets and shareViaSkype
				// reads it.
				defaultShareText = shareText;
				shareSubject = "Read " + document.getTitle() + " "
						+ document.getVolumeType();
				twitterText = "Read " + document.getTitle() + " "
						+ document.getVolumeType() + " on @mypaperdesk " + shareUrl
						+ " " + googlePlayUrl;
				facebookText = "Read " + document.getTitle() + " "
						+ document.getVolumeType() + " " + shareUrl;
				shareVolume();

				AppUtils.trackEvent(context,
						"Share : " + document.getTitle() + " : "
								+ document.getIssueName(),
						"clicked", "ImageViewerActivity", 0);
			}
		});

		// Opens the clip list for this volume under the "v_id" extra.
		clipLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activityRef, ClipsActivity.class);
				i.putExtra("v_id", volumeId);
				startActivity(i);
			}
		});

		final int screenWidth, screenHeight;
		// Clears static clip geometry from any earlier viewer so the capture button does not
		// convert with stale values; the capture code skips conversion while the screen rect is
		// null.
		ClipCoordinator.ClipRegion.setScreenRect(null);
		ClipCoordinator.ClipRegion.setImageDimens(null);
		clipInitButton = findViewById(R.id.intitiate_clip);
		final TextView cancelClipButton = findViewById(R.id.cancel_clip);
		if (!ViewerConfig.getInstance().isClippingEnabled()) {
			clipInitButton.setVisibility(View.GONE);
		}
		// Disables itself and enables cancel, adds the crop overlay on first use, then flips both
		// bars so the top bar slides out and the clip bar slides in.
		clipInitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppLogger.debug(TAG, " clip init clicked");
				clipInitButton.setEnabled(false);
				cancelClipButton.setEnabled(true);
				initCropView();
				if (cropView != null) {
					cropView.setVisibility(View.VISIBLE);
				}
				AppUtils.trackEvent(context,
						"clip_init", "clicked",
						"ImageViewerActivityActivity", 0);

				toggleTopBar();
				toggleClipBar();
			}

		});

		// Reverses clip mode and releases the crop view, so the next clip start inflates a new
		// one.
		cancelClipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clipInitButton.setEnabled(true);
				cancelClipButton.setEnabled(false);
				toggleTopBar();
				toggleClipBar();
				if (cropView != null)
					cropView.setVisibility(View.GONE);
				if (optionsLayout != null
						&& optionsLayout.getVisibility() == View.VISIBLE)
					optionsLayout.setVisibility(View.GONE);
				releaseCropView();
			}
		});

		// Screen size is read once when listeners are set up, so the capture conversion uses the
		// size at that moment.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		((Button) findViewById(R.id.create_clip))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						clipInitButton.setEnabled(true);
						if (!AppUtils.isNetworkAvailable(context)) {

							showToast("No Network");
							return;
						}
						AppLogger.debug(TAG, " clip capture clicked");
						AppUtils.trackEvent(context,
                "clip_capture", "clicked",
                "ImageViewerActivity", 0);
						// A null rectangle means there is no selection to send, so only a retry
						// toast is shown.
						RectF coord = cropView.getActualRect();
						if (coord == null) {

							showToast(
									"Please try later");
						} else {
							float r_left = coord.left;
							float r_top = coord.top;
							float r_right = coord.right;
							float r_bottom = coord.bottom;

							Rect screenRect = ClipCoordinator.ClipRegion.getScreenRect();
							Point originalImageDimens = ClipCoordinator.ClipRegion.getImageDimens();
							if (screenRect != null) {
								// Each edge is scaled by the screen size, offset by the page's
								// screen rect and divided by the full image size. Example: rect
								// left 100, r_left 0.25, width 1080, image width 2000 gives (100 +
								// 270) / 2000 = 0.185.
								coord.left = (float) (screenRect.left + r_left
										* screenWidth)
										/ originalImageDimens.x;
								coord.right = (float) (screenRect.left + r_right
										* screenWidth)
										/ originalImageDimens.x;

								coord.top = (float) (screenRect.top + r_top
										* screenHeight)
										/ originalImageDimens.y;
								coord.bottom = (float) (screenRect.top + r_bottom
										* screenHeight)
										/ originalImageDimens.y;

							}

							// Manual offset adjustment for magazines
							if (volumeType != null
									&& !volumeType.isEmpty()
									&& volumeType
											.equalsIgnoreCase("magazine")) {
								// Worked in the same fractional units: a top of 0.30 becomes 0.22
								// and a bottom of 0.60 becomes 0.56.
								coord.top = (float) (coord.top - 0.08);
								coord.bottom = (float) (coord.bottom - 0.04);
							}

							openClipCreator(coord);
						}

					}
				});



		// The toggle text is hidden in findViews; a tap only logs.
		toggleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLogger
						.debug(TAG,
								" stop resume not available");
			}
		});

		navSeekBar = findViewById(R.id.navigation_bar);
		// A 1.5 second fade: at its start the thumbnail holder shows and the bar value hides, and
		// at its end they swap back.
		fadeAnimation = new AlphaAnimation(1.00f, 0.00f);
		fadeAnimation.setInterpolator(new AccelerateInterpolator());
		fadeAnimation.setDuration(1500);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				navValuesHolder.setVisibility(View.VISIBLE);
				navBarValue.setVisibility(View.INVISIBLE);
			};

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				navValuesHolder.setVisibility(View.INVISIBLE);
				navBarValue.setVisibility(View.VISIBLE);
			}
		});

		// Returning true consumes the touch, so the bar cannot be dragged while offline.
		navSeekBar.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!AppUtils.isNetworkAvailable(context)) {
					showToast("No Network");
					navBarValue.setVisibility(View.GONE);
					return true;
				} else {
					navBarValue.setVisibility(View.VISIBLE);

				}
				return false;
			}
		});

		// Only previews the page while dragging: text and thumbnail follow progress + 1, so
		// progress 4 shows page 5; the page itself changes on release.
		navSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seek_bar,
							int progress, boolean from_user) {
						if (!AppUtils.isNetworkAvailable(context)) {
							navBarValue.setVisibility(View.GONE);
							showToast("No Network");
							return;
						} else {
							navBarValue.setVisibility(View.VISIBLE);

						}
						navBarValue.setText(pageIndicatorText());

						updatePageThumb(progress + 1);

					};

					@Override
					public void onStartTrackingTouch(SeekBar seek_bar) {

						if (!AppUtils.isNetworkAvailable(context)) {
							navBarValue.setVisibility(View.GONE);
							showToast("No Network");
							return;
						} else {
							navBarValue.setVisibility(View.VISIBLE);

						}

						navValuesHolder.clearAnimation();
						navValuesHolder.setVisibility(View.VISIBLE);
						navBarValue.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seek_bar) {
						if (!AppUtils.isNetworkAvailable(context)) {
							showToast("No Network");
							return;
						}
						if (unlockState.equalsIgnoreCase("UnLock")) {
							int this_page_no= currentPageNo;
							currentPageNo = navSeekBar.getProgress() + 1;
							PageData.setCurrentPage(currentPageNo);
							AppLogger.debug(TAG,
									"setOnSeekBarChangeListener:onStopTrackingTouch >>this_page_no>> _currentPageno >> progress+1 "
											+ this_page_no
											+ "  "
											+ currentPageNo
											+ "  "
											+ navSeekBar.getProgress());

							if(this_page_no != (navSeekBar.getProgress() + 1)){
								AppLogger.debug(TAG,"re setting pages from seek bar");
								refreshPager();
							}
						} else {
							navSeekBar.setProgress(currentPageNo - 1);
							showWaitToast();
						}
						navValuesHolder.startAnimation(fadeAnimation);

					}

				});

		viewPager = findViewById(R.id.ViewPages);

		

		// Consuming the touch blocks swiping while offline or while unlockState is not "UnLock".
		viewPager.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!AppUtils.isNetworkAvailable(context)) {
					showToast("No Network");
					navBarValue.setVisibility(View.GONE);
					return true;
				} else {
					navBarValue.setVisibility(View.VISIBLE);

				}
				if (unlockState.equals("UnLock")) {
					return false;
				} else {
					showWaitToast();
					return true;

				}

			}
		});

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						// Hide the options layout while the page is being scrolled
						if (optionsLayout.getVisibility() == View.VISIBLE) {
							optionsLayout.setVisibility(View.GONE);
						}

						// Stops the timer of the page being left and starts a fresh one, once per
						// swipe thanks to pageChangeHandled.
						if (readingTimer != null) {
							if (!pageChangeHandled) {
								stopReadingTimer();
								readingTimer = new ReadingTimer();
								readingTimer.start();
								pageChangeHandled = true;
							}
						}
					}

					@Override
					public void onPageSelected(int position) {
						// The previous page is reported before the page fields change, because
						// trackedPageNo still names that page here. It is reported only when its
						// time reached the configured threshold and tracking is enabled.
						long secondsReadOnPreviousPage = readingTimer.getElapsedSeconds();
						int READING_TIMER_TRACK_AFTER_SECONDS = ViewerConfig
								.getInstance().getReadTrackAfterSeconds();
						Log.d("infinite>>", secondsReadOnPreviousPage
								+ " seconds on page number = "
								+ trackedPageNo + " track after secs >>"
								+ READING_TIMER_TRACK_AFTER_SECONDS);
						if (readTracker != null
								&& secondsReadOnPreviousPage >= READING_TIMER_TRACK_AFTER_SECONDS
								&& ViewerConfig.getInstance()
										.isReadTrackingEnabled()) {
							// report the reading time of the previous page
							readTracker.trackPageRead(context, String.valueOf(trackedPageNo), "");
						}

						// position is 0-based, so position 0 is page 1.
						currentPageStatic = 1 + position;
						currentPageNo = currentPageStatic;
						trackedPageNo = currentPageNo;
						PageData.setCurrentPage(currentPageNo);

						updateSeekBar();
						if (!AppUtils.isNetworkAvailable(context)) {
							showToast("No Network");

						}
						int mod = currentPageNo % ViewerConfig.getInstance().getAdPageInterval();
						// An ad loaded on an earlier selection is shown now, one page later than
						// the load.
						if (adPending) {
							showPendingAd();
							adPending = false;
						}
						// With an interval of 5, the count reaches 5 after five selections and the
						// sixth loads an ad and resets it; the trailing increment makes it 1, so
						// the next load comes five selections later. If canShowInterstitial
						// refuses, the count keeps growing and the check repeats on each
						// selection.
						if (swipeCount >= ViewerConfig
								.getInstance().getAdPageInterval()) {
							if(canShowInterstitial()) {
								Log.d(TAG,
										"loading interstial ads and resetting swipe count ");
								swipeCount = 0;
								showInterstitialAd();
							}else {
								adPending = false;
							}
						} else {
							adPending = false;
						}

                        AppUtils.trackEvent(context, "viewer_page_change__imageViewer", "displayed", "", 0);
						pageChangeHandled = false;
						swipeCount++;
						Log.d(TAG,
								"interstial page_swipe_count is >>"
										+ swipeCount);

					}

				});
	}

    /**
     * Returns true at once when no start time is recorded. Otherwise it refuses once adShowCount
     * exceeds the maximum, and passes only when the interval has elapsed since the last reset.
     * Example: interval 60, start 1000, now 1059 fails and 1060 passes. With a maximum of 3, four
     * passes can succeed. Every failed call leaves adDue false, which also suppresses the exit ad.
     */
    private Boolean canShowInterstitial() {
		adDue =false;
        if (startTimeSeconds == 0) {
			return true;
        }
		if(adShowCount > ViewerConfig.getInstance().getMaxAdCount()){
			return false;
		}
        long nowTimeSeconds = System.currentTimeMillis() / 1000;

		if((startTimeSeconds + ViewerConfig.getInstance().getAdIntervalSeconds() <= nowTimeSeconds)){
			adDue = true;
			adShowCount++;
		}
		return adDue;
    }
    /**
     * Banner ads apply only when the price string is exactly "0.00"; the container is emptied
     * first so repeated calls, such as after a configuration change, do not stack ads.
     */
    private void checkFreeVolumeAds() {
		if (document != null && document.getPrice() != null) {
			if (document.getPrice().equals("0.00")) {
				adContainer.removeAllViews();
				new AdLoader(context, adContainer).loadAd();
			}
		}
    }

    /**
     * The cancelable progress dialog opened here is dismissed when PAGES_LOADED or
     * VIEWER_LIST_NOT_AVAILABLE arrives.
     */
    private void findViews() {
		progressDialog=ProgressDialog.show(activityRef, "","Preparing...");
		progressDialog.setCancelable(true);

		headerLayout = findViewById(R.id.header_layout);
		mainFrame = findViewById(R.id.fl_main);

		switcher = findViewById(R.id.switcher);
		clipSwitcher = findViewById(R.id.switcher_clip);

		readingModeText = findViewById(R.id.tv_pdfreadingmode);

		headerBarValue = findViewById(R.id.header_bar_value);

		downloadStatusText = findViewById(R.id.tvDownloadStatus);

		navigationLayout = findViewById(R.id.navigation_layout);

		navBarValue = findViewById(R.id.navigation_bar_value);
		thumbImage = findViewById(R.id.iv_navigation_bar_thumb);
		// Thumbnail height is 1.25 times its width, so a width of 80 gives 100.
		thumbImage.getLayoutParams().height = (int) (1.25 * AppUtils.getThumbWidth(context));
		thumbImage.getLayoutParams().width = AppUtils.getThumbWidth(context);

		thumbImage.requestLayout();
		navbarRoot = findViewById(R.id.fl_navbarroot);
		navbarRoot.requestLayout();
		optionsLayout = findViewById(R.id.ll_options_layout);
		navValuesHolder = findViewById(R.id.ll_navigation_values_holder);
		navThumbValue = findViewById(R.id.navigation_bar_thumb_value);

		toggleText = findViewById(R.id.tv_pdftoggle);

		browseButton = findViewById(R.id.btn_browse);
		addToShelfLayout = findViewById(R.id.btn_addtoshelf);
		shareButton = findViewById(R.id.btn_share);
		switchViewerLayout = findViewById(R.id.ll_switch_viewer);
		switchViewerText = findViewById(R.id.tv_switch_viewer);
		adContainer = findViewById(R.id.r_ad);

		toggleText.setVisibility(View.GONE);
		clipLayout = findViewById(R.id.view_clip);
		if (ViewerConfig
				.getInstance().isHdSwitchEnabled())
			switchViewerLayout.setVisibility(View.VISIBLE);
		switchViewerText.setText("Switch to high quality");

		final LinearLayout problemLayout = findViewById(R.id.ll_problem);
		problemLayout.setVisibility(View.GONE);
		viewerTypeButton = findViewById(R.id.btn_viewer_type);
        viewerTypeButton.setImageDrawable(activityRef.getResources().getDrawable(R.drawable.ic_hd_white_24dp_off));
        switchViewerButton = findViewById(R.id.ivSwitchViewer);
        switchViewerButton.setImageDrawable(activityRef.getResources().getDrawable(R.drawable.ic_hd_white_24dp_off));

		if (!ViewerConfig.getInstance().isViewerTypeEnabled())
			viewerTypeButton.setVisibility(View.GONE);

		if (!AppUtils.isNetworkAvailable(context)) {
			navBarValue.setVisibility(View.GONE);
		} else {
			navBarValue.setVisibility(View.VISIBLE);

		}

		if (!ViewerConfig.getInstance().isClippingEnabled()) {
			clipLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * pageno is 1-based; a white fill is used when the loader returns no thumbnail.
	 */
	private void updatePageThumb(int pageno) {
		Bitmap thumb = PageImageLoader.getThumbnail(context, pageno);
		if (thumb != null)
			thumbImage.setImageBitmap(thumb);
		else
			thumbImage.setImageResource(R.color.white);
		navThumbValue.setText(pageIndicatorText());
	}

	/**
	 * Only free volumes get interstitials. Resetting the start time makes canShowInterstitial wait
	 * a full interval before the next one.
	 */
	private void showInterstitialAd() {
		if (document != null
				&& document.getPrice() != null) {
			if (document.getPrice().equals("0.00")) {
				pendingAd = interstitialAds.loadAd();
				adPending = true;
				resetStartTime();
			}
		}
	}

	private void stopReadingTimer() {
		if (readingTimer != null) {
			readingTimer.stop();
		}
	}

	private void resetStartTime() {
		startTimeSeconds = System.currentTimeMillis() / 1000;
	}

	/**
	 * Shows the shared wait toast only when it is not already on screen; when its view is not
	 * available it is always shown.
	 */
	private void showWaitToast() {
		if (waitToast == null) {
			waitToast = Toast.makeText(activityRef, "Please wait...",
					Toast.LENGTH_SHORT);
		}
		if (waitToast.getView() == null || !waitToast.getView().isShown())
			waitToast.show();

	}

	/**
	 * Login is started with request code 1, which onActivityResult handles to enable adding to the
	 * shelf.
	 */
	private void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityRef);
		builder.setTitle("You are not Logged in");
		builder.setMessage("Click to login ")
				.setCancelable(true)
				.setPositiveButton("Login",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (AppUtils.isNetworkAvailable(activityRef)) {
									Intent intent = new Intent(
											ImageViewerActivity.this,
											ViewerConfig.getInstance().getLoginActivity());
									startActivityForResult(intent, 1);
									AppLogger.info(TAG, "Login Was Clicked");
									dialog.cancel();
								} else {
									showToast("Sorry, no internet connectivity.");
								}

							}

						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								AppLogger.info(TAG, "Cancel Was Clicked");
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Indefinite snackbar whose Ok action finishes the activity; used when the volume cannot be
	 * loaded.
	 */
	private void showSnackbar(String message) {
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}

		};
		final Snackbar snackbar = Snackbar.make(mainFrame,
				message, Snackbar.LENGTH_INDEFINITE)
						.setAction("Ok", onClickListener);
		snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
		snackbar.show();
	}

	private void showPendingAd() {
		if (pendingAd != null) {
			interstitialAds.showAd(pendingAd);
		}
	}

	/**
	 * Registers the open volume with PageData and retries pending clip uploads. It runs only after
	 * storage permission is held; an upload failure is logged and does not stop the viewer.
	 */
	private void logVolumeOpen(String volId, String volType) {
		PageData.openVolume(this.context, volId, "",
				document.getTitleId(), document.getTitle());
		PageData.setVolumeType(volType);
		ClipUploader clipUploader;
		clipUploader = new ClipUploader(this.context);
		try {
			clipUploader.uploadPending(activityRef);
		} catch (RWException e) {
			AppLogger.log(TAG + " RWException :: e.message "
					+ e.getMessage());
		}
	}

	/**
	 * Read from the "is_preview" extra; it decides analytics labels, reading mode and whether
	 * shelf controls appear.
	 */
	private boolean isPreview = false;

	/**
	 * Reports read and user modes, then a screen name that includes title details only when the
	 * title id is non-empty.
	 */
	private void logReadEvents() {
		Log.d("preview_event image", "is_preview >>" + isPreview);
		String logtext = isPreview ? "preview" : "full";
		String user_state = (userToken != null && !userToken.isEmpty()) ? "loggedin"
				: "guest";

		AppUtils.trackEvent(context, "read_mode_" + logtext, "image", "", 0);
		AppUtils.trackEvent(context, "user_mode_" + user_state, "image", "", 0);

		String log = "";

		if (document.getTitleId() != null && !document.getTitleId().equals("")) {
			log = "ImageViewer : " + volumeType + " : " + document.getTitleId()
					+ " : " + document.getTitle() + " : "
					+ document.getVolumeId() + " : " + document.getIssueName();
		} else {
			log = "ImageViewer : "
					+ document.getVolumeId() + " : " + document.getIssueName();

		}

		AppUtils.trackScreen(context, log);

	}

	/**
	 * Called after pages load. A logged-in, online, non-preview reader gets an async shelf check
	 * that decides the add-to-shelf button; otherwise the button prompts for login. Preview hides
	 * the shelf and toggle controls.
	 */
	public void applyReadingMode(final String mode) {
		readingMode = mode;
		if (!isPreview) {

			if (userToken != null && AppUtils.isNetworkAvailable(activityRef)) {

				// Create the URL for read the contents
				shelfUrl = ApiConfig.getApiBaseUrl(context)
						+ "v1/user/shelf/isissueexists/" + "session_key/"
						+ userToken + "/" + "vol_id" + "/" + volumeId;

				shelfCheckTask = new ShelfCheckTask();
				shelfCheckTask.execute(shelfUrl);

			} else {
				/** DO IF user is not found **/
				if (ViewerConfig
						.getInstance().isAddToShelfEnabled())
					addToShelfLayout.setVisibility(View.VISIBLE);
				addToShelfLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Check if user is logged in or not

						if (AppUtils.isNetworkAvailable(activityRef)) {
							showLoginDialog();
							showToast("Sorry, you are not logged in.");

						} else {
							showToast("Sorry, no internet connectivity.");
						}

					}
				});
			}
		} else {
			//For preview ,show readingmode Text Description at top
			readingModeText.setVisibility(View.VISIBLE);
			addToShelfLayout.setVisibility(View.GONE);
			toggleText.setVisibility(View.GONE);

		}
	}

	/**
	 * The clip coordinates travel as the "cord" extra together with the user token.
	 */
	protected void openClipCreator(RectF coord) {
		Intent i = new Intent(activityRef, CreateClipActivity.class);
		i.putExtra("userToken", userToken);
		i.putExtra("cord", coord);
		i.putExtra("viewer_type", "image");
		startActivity(i);
	}

	/**
	 * Built from seek bar progress rather than currentPageNo, so it follows a drag. Progress 9 of
	 * 20 pages gives "[ 10/20 ]".
	 */
	public String pageIndicatorText() {
		String indicatorText = "[ "
				+ String.valueOf(navSeekBar.getProgress() + 1) + "/"
				+ PageData.getPageCount() + " ]";
		return indicatorText;
	}

	/**
	 * Slides the top bar up and the navigation bar down over 200 ms; the views become INVISIBLE
	 * only when each animation ends, so toggleTopBar sees them as visible until then.
	 */
	void hideTopBar() {

		Animation animate = new TranslateAnimation(0, 0, 0, -((View) switcher)
				.getHeight());
		animate.setDuration(200);
		animate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				switcher.setVisibility(View.INVISIBLE);

			}
		});
		switcher.startAnimation(animate);

		Animation dnAnimate = new TranslateAnimation(0, 0, 0,
				navigationLayout.getHeight());
		dnAnimate.setDuration(200);
		dnAnimate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				navBarValue.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				navigationLayout.setVisibility(View.INVISIBLE);

			}
		});
		navigationLayout.startAnimation(dnAnimate);
	}

	/**
	 * Slides the clip bar up by its own height and makes it INVISIBLE when the animation ends.
	 */
	void hideClipBar() {
		Animation animate = new TranslateAnimation(0, 0, 0,
				-((View) clipSwitcher).getHeight());
		animate.setDuration(200);
		animate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				clipSwitcher.setVisibility(View.INVISIBLE);

			}
		});
		clipSwitcher.startAnimation(animate);

	}

	/**
	 * Inflates the crop overlay once; later calls return early while cropView is set. It goes in
	 * at index 1 of the main frame, so it draws above the first child.
	 */
	protected void initCropView() {
		AppLogger.debug(TAG, "initializiing crop image");
		if (cropView != null) {
			AppLogger.debug(TAG, "crop image view already added.returning");
			return;
		}
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View addView = layoutInflater.inflate(R.layout.cropimageview, null);
		cropView = addView.findViewById(R.id.CropImageView);
		if (mainFrame != null) {
			AppLogger.debug(TAG, "adding crop image view ");
			mainFrame.addView(cropView, 1);
		} else {
			AppLogger.debug(TAG, "crop image view parent null");
		}
	}

	public void openGallery(ArrayList<String> images) {
		Intent i = new Intent(context, RWGalleryActivity.class);
		i.putStringArrayListExtra("images_list", images);
		startActivity(i);
	}

	public void openUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	private HashMap<String, Integer> map = new HashMap<>(), newMap = new HashMap<>();

	/**
	 * params[0] is the URL and params[1] the action; posts vol_id and sets the flag only for a
	 * true status with the "addtoshelf" action. onPostExecute then updates the UI on the main
	 * thread.
	 */
	private class AddToShelfTask extends
			AsyncTask<String, Void, Void> {
		String action;
		boolean isaddedflag = false;
		@Override
		protected Void doInBackground(String... params) {
			action=params[1];

			List<NameValuePair> nameVal = new ArrayList<NameValuePair>(1);
			nameVal.add(new BasicNameValuePair("vol_id", volumeId));

			String jstring = HttpClient.post(params[0], nameVal);

			AppLogger.error(TAG, "ShelfDataAsync ::jstring===="
					+ jstring);
			JSONObject jObject;
			try {
				jObject = new JSONObject(jstring);
				if (jObject.getBoolean("status") == true) {
					if(action.equalsIgnoreCase("addtoshelf")){
						isaddedflag = true;
					return null;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void aVoid) {
			if(action.equalsIgnoreCase("addtoshelf")){
				if (isaddedflag) {
					addToShelfLayout.setVisibility(View.GONE);
					AppLogger
					.info(TAG,
							"Added to shelf :: removing visibility");
					Toast.makeText(activityRef, "Successfully Added in Shelf.",
							Toast.LENGTH_SHORT).show();
						String logtext = " " + (volumeId) + " : "
								+ document.getIssueName();
						AppUtils.trackEvent(context, "addtoshelf", logtext,
                "ImageViewerActivity", 0);
				} else {
					Toast.makeText(activityRef, "Failed to Add in Shelf.",
							Toast.LENGTH_SHORT).show();

				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Any Volley failure, whatever the tag, ends in the same library-failure toast.
	 */
	@Override
	public void onError(VolleyError error, String tag) {
		showToast("Failed to load library.Please try later.");
	}

	public void openVideo(String arg) {
		Intent openVideo = new Intent(Intent.ACTION_VIEW);
		openVideo.setDataAndType(Uri.parse(arg), "video/*");

		startActivity(openVideo);
	}

	/**
	 * Does nothing when no video id can be extracted. The player observes the activity lifecycle
	 * and is released when the dialog is dismissed.
	 */
	public void playYoutubeVideo(String youtubeLink) {
		final String youtubeVideoId = AppUtils.getYoutubeVideoId(youtubeLink);
		if (youtubeVideoId != null && !youtubeVideoId.isEmpty()) {
			final Dialog dialog = new Dialog(activityRef);
			final YouTubePlayerView youTubePlayerView;

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.yt_player_dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			youTubePlayerView = (YouTubePlayerView) dialog
					.findViewById(R.id.youtube_player_view);
			Lifecycle lifecycle = getLifecycle();
			lifecycle.addObserver(youTubePlayerView);

			youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
				@Override
				public void onReady(@NonNull YouTubePlayer youTubePlayer) {
					youTubePlayer.loadVideo(youtubeVideoId, 0.0f);
				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (youTubePlayerView != null) {
						youTubePlayerView.release();
					}
				}
			});
			dialog.show();

		}

	}

	/**
	 * Sends os.arch and the supported ABIs, comma-joined, in the lookup path. Above API 21 it
	 * lists SUPPORTED_ABIS; otherwise it uses the two legacy CPU ABI fields. The result comes back
	 * to onResponse or onError.
	 */
	public void requestAbiLibrary() {

		String arch_for_so = System.getProperty("os.arch");
		AppLogger.debug("armabi arch_for_so", ">>" + arch_for_so);
		List<String> abis = new ArrayList<String>();
		if (Build.VERSION.SDK_INT > 21) {
			String[] arr = Build.SUPPORTED_ABIS;
			for (int i = 0; i < arr.length; i++)
				abis.add(arr[i]);
		} else {
			AppLogger.debug("armabi", "less than 21 APIS");
			abis.add(Build.CPU_ABI);
			abis.add(Build.CPU_ABI2);
		}

		AppLogger.debug("armabi", TextUtils.join(",", abis));

		String url = ApiConfig.getApiBaseUrl(context)
						+ "v1/androidlookup/architecture/" + arch_for_so
						+ "/abis/" + TextUtils.join(",", abis);

		AppLogger.debug("armabi", "url " + url);
		VolleyRequester requester = new VolleyRequester(context, this);
		requester.requestJson(url, true, "load_so.volley.tag");
	}

	@Override
	public void onFinish() {

	}

	/**
	 * A true status hands data.url to ZipDownloader with the volume and current page; a false
	 * status toasts, and parsing errors are only logged.
	 */
	@Override
	public void onResponse(JSONObject response, String tag) {

		AppLogger.debug(TAG, "armabi response " + response);
		if (response == null) {
			showToast("Failed to load library.Please try later.");
		} else {
			try {

				JSONObject abiJson = new JSONObject("" + response);
				String status = abiJson.getBoolean("status") + "";
				if (Boolean.valueOf(status)) {

					JSONObject object = abiJson.getJSONObject("data");
					String so_url = object.getString("url");
					ZipDownloader.download(so_url,document.getVolumeId(), document,currentPageNo);

				} else {
					showToast("Failed to load library.Please try later.");
				}
			} catch (Exception e) {
				AppLogger
						.error(TAG,
								"parseData :: outer exception==" + e.toString());
			}
		}
	}

	/**
	 * The adapter is created once, when pages exist, and only notified after that; the pager then
	 * moves to the 0-based item currentPageNo - 1 with smooth scrolling.
	 */
	public void refreshPager() {
		if (pageAdapter == null) {
			if (PageData.getPages() != null && PageData.getPages().size() > 0) {
				pageAdapter = new PageAdapter(activityRef,
						PageData.getPages());
				viewPager.setAdapter(pageAdapter);
			}
		} else
			pageAdapter.notifyDataSetChanged();
		// Move to Page current page
		viewPager.setCurrentItem(currentPageNo - 1, true);
	}

	/**
	 * Only stores the page; the pager moves on the next refreshPager.
	 */
	public void setCurrentPageNo(int page) {
		currentPageNo = page;
	}

	/**
	 * Request code 1 comes from the login dialog; after a successful login the token is read again
	 * and the add-to-shelf confirmation is attached.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				userToken = AppUtils.getUserToken(context);

				if (userToken != null) {
					AppLogger.debug(TAG,
							"onActivityResult :: user found......");
					addToShelfLayout.setOnClickListener(addToShelfClick);
				} else {
					AppLogger.debug(TAG,
							"onActivityResult :: user not found......");
				}
			} else {
				AppLogger.debug(
						TAG,
						"onActivityResult :: incorrect result......");
			}
		}
	}

	/**
	 * Each action has its own receiver instance and none is exported, so only this app can deliver
	 * them; cleanupResources unregisters five of these.
	 */
	private void registerReceivers() {
		bestFitFilterReceiver = new BestFitReceiver();
		browseReceiver = new BestFitReceiver();
		pluginReceiver = new PluginClickReceiver();
		viewerListReceiver = new BestFitReceiver();
		soDownloadedReceiver = new BestFitReceiver();

		registerReceiver(bestFitFilterReceiver, new IntentFilter(
				BroadcastActions.PAGES_LOADED), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(browseReceiver, new IntentFilter(
				BroadcastActions.TOGGLE_BARS), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(loadedReceiver, new IntentFilter(
				BroadcastActions.PAGE_LOADED), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(pluginReceiver, new IntentFilter(
				BroadcastActions.PLUGIN_CLICK), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(viewerListReceiver, new IntentFilter(
				BroadcastActions.VIEWER_LIST_NOT_AVAILABLE), Context.RECEIVER_NOT_EXPORTED);
		registerReceiver(soDownloadedReceiver, new IntentFilter(
				"com.android.viewerlib.broadcasts.SODownloadedReceiver"),
				Context.RECEIVER_NOT_EXPORTED);

	}

	/**
	 * Nulling the field lets initCropView inflate a new overlay next time.
	 */
	private void releaseCropView() {
		if (cropView != null)
			cropView.release();
		cropView = null;
	}

	/**
	 * Runs from both onBackPressed and onDestroy. On the second run the first unregister throws,
	 * the catch logs it, and the rest of the try block is skipped; the crop view release sits
	 * outside the try, so it happens either way.
	 */
	private void cleanupResources() {
		if (asyncTaskRunning != null) {
			asyncTaskRunning.cancel(true);
		}
		try {
			unregisterReceiver(bestFitFilterReceiver);
			unregisterReceiver(browseReceiver);
			unregisterReceiver(pluginReceiver);
			unregisterReceiver(viewerListReceiver);
			unregisterReceiver(soDownloadedReceiver);
			ClipUploader.stopAll();
                        ClipSession.getInstance().clear();
		} catch (IllegalArgumentException e) {
			AppLogger.log(TAG
					+ " IllegalArgumentException "
					+ e.getMessage());
		}

		releaseCropView();
	}

	/**
	 * Order matters: context fields are set before findViews, and the Volume must be read from the
	 * "document" extra before volumeId and volumeType are derived from it.
	 */
	private void initViews() {
		setContentView(R.layout.pdf);

		AppLogger.debug(TAG, " onCreate");

		activityRef = this;
		context = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		if (ViewerConfig.getAppContext() == null) {
			AppLogger.debug(TAG, "onCreate Viewerlib.getInstance().init ");
			ViewerConfig.getInstance().init(getApplicationContext());
			AppLogger.debug(TAG, "onCreate Viewerlib.getInstance().init "
					+ ViewerConfig.getInstance());
		}

		Bundle extras = getIntent().getExtras();
		this.document = (Volume) extras.getSerializable("document");
		this.readTracker = (VolumeReadTracker) extras.getSerializable("volReadTracker");
		this.currentPageNo = extras.getInt("current_page_no");
		this.isPreview = extras.getBoolean("is_preview", false);
		this.showHdSwitchDialog = extras.getBoolean("show_HD_switch_dialog", true);
		this.readingMode = isPreview ? "preview" : "";
		this.trackedPageNo= currentPageNo;
		AppLogger.debug("show_HD_switch_dialog 1 ", "" + showHdSwitchDialog);
		extras.getString("readingmode");

		volumeId = document.getVolumeId();
		volumeType = document.getVolumeType();
		document.getPrice();
		userToken = AppUtils.getUserToken(context);
		findViews();
		setupClickListeners();

		// The current page is set before the page loader is initialised.
		PageData.setCurrentPage(currentPageNo);
		logReadEvents();
		PageLoaderInit.init();

		// Add broadcast receivers
		registerReceivers();

		// for google ads
		this.interstitialAds = new InterstitialAds(activityRef,
				null);
		// Starting the ad clock now makes the first interstitial wait a full interval.
		resetStartTime();

		// show ads
		checkFreeVolumeAds();


	}

	/**
	 * The confirmation's "Yes" label sits on the negative button and runs AddToShelfTask with
	 * "addtoshelf"; "No" does nothing.
	 */
	OnClickListener addToShelfClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ImageViewerActivity.this);
			builder.setTitle("Add to Shelf ");
			builder.setMessage("Do you want to add this content to your Shelf ?")
					.setCancelable(true)
					.setNegativeButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									shelfUrl = ApiConfig.getBaseUrl()
											+ "v1/user/shelf/addfreeissuetoshelf/"
											+ "session_key/" + userToken;

									AddToShelfTask addToShelfAsync = new AddToShelfTask();
									addToShelfAsync.execute(shelfUrl,
											"addtoshelf");

								}

							})
					.setPositiveButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}

	};

	/**
	 * Sets the flag only when status is true and data.result is true. A null body or any parse
	 * error leaves it false, so the add-to-shelf button is offered when the feature is enabled.
	 */
	private class ShelfCheckTask extends
			AsyncTask<String, Void, Void> {
		boolean checkmyshelf = false;

		@Override
		protected Void doInBackground(String... params) {
			String jstring = HttpClient.get(params[0]);

			JSONObject jObject;
			if (jstring != null) {
				try {
					jObject = new JSONObject(jstring);

					if (jObject.has("status")
							&& jObject.getBoolean("status") == true) {
						if (jObject.has("data")) {
							JSONObject dataJObject = jObject
									.getJSONObject("data");
							if (dataJObject.has("result")) {
								if (dataJObject.getBoolean("result")) {
									// Found in shelf dont show Add to shelf
									checkmyshelf = true;

								}

							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void aVoid) {
			AppLogger
					.debug("viewerlib.activity.ImageViewerActivity",
							"ShelfDataAsync : onPostExecute:: checkmyshelf=="
									+ checkmyshelf);
			if (!checkmyshelf) {

				if (ViewerConfig
						.getInstance().isAddToShelfEnabled())
					addToShelfLayout.setVisibility(View.VISIBLE);
				addToShelfLayout.setOnClickListener(addToShelfClick);

			} else {
				addToShelfLayout.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (userToken != null) { // with user
			if (!AppUtils.isNetworkAvailable(activityRef)) {
			}
		}

	}

	/**
	 * Reverses hideTopBar: both bars become visible at animation start, the bar value appears at
	 * its end, and an open options panel is closed.
	 */
	void showTopBar() {
		Animation animate = new TranslateAnimation(0, 0,
				-((View) switcher).getHeight(), 0);
		animate.setDuration(200);
		animate.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				switcher.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		switcher.startAnimation(animate);

		Animation dnAnimate = new TranslateAnimation(0, 0,
				navigationLayout.getHeight(), 0);
		dnAnimate.setDuration(200);
		dnAnimate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				navigationLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				navBarValue.setVisibility(View.VISIBLE);

			}
		});
		navigationLayout.startAnimation(dnAnimate);


			if (optionsLayout.getVisibility() == View.VISIBLE) {
				optionsLayout.setVisibility(View.GONE);
			}


	}

	/**
	 * Slides the clip bar down into view, making it visible as the animation starts.
	 */
	void showClipBar() {

		Animation animate = new TranslateAnimation(0, 0,
				-((View) clipSwitcher).getHeight(), 0);
		animate.setDuration(200);
		animate.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				clipSwitcher.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		clipSwitcher.startAnimation(animate);
	}

	/**
	 * Writes static ClipOffset fields, so the values are shared by every user of that class.
	 */
	public void setCropRect(Rect rect, int cropWidth, int cropHeight) {
		ClipOffset.offsetX = rect.left;
		ClipOffset.offsetY = rect.top;
		ClipOffset.cropWidth = cropWidth;
		ClipOffset.cropHeight = cropHeight;
	}

	/**
	 * Builds a chooser around an email intent and adds labelled intents for matched packages with
	 * their own text. A package whose name contains "skype" diverts to shareViaSkype and returns
	 * before the texts are cleared. The clearing after the loop leaves the built intents
	 * untouched, since they already hold the strings.
	 */
	public void shareVolume() {
		AppLogger.debug("skype share ", "share start");
		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
		emailIntent.setType("message/rfc822");

		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(emailIntent, shareTitle);

		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		AppLogger.debug("skype share", "share pkg loop start");
		for (int i = 0; i < resInfo.size(); i++) {
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			if (packageName.contains("skype")) {
				AppLogger.debug("skype share", "share call to shareViaSkype");
				shareViaSkype();
				return;
			}
			if (packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
			} else if (packageName.contains("twitter")
					|| packageName.contains("facebook")
					|| packageName.contains("mms")
					|| packageName.contains("android.gm")
					|| packageName.contains("whatsapp")) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName,
						ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				if (packageName.contains("twitter")) {
					intent.putExtra(Intent.EXTRA_TEXT, twitterText);
				} else if (packageName.contains("facebook")) {
					intent.putExtra(Intent.EXTRA_TEXT, facebookText);
				} else if (packageName.contains("mms")) {
					intent.putExtra(Intent.EXTRA_TEXT, defaultShareText);
				} else if (packageName.contains("whatsapp")) {
					intent.putExtra(Intent.EXTRA_TEXT, defaultShareText);
				} else if (packageName.contains("android.gm")) {
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText));
					intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
					intent.setType("message/rfc822");
				}
				intentList.add(new LabeledIntent(intent, packageName,
						ri.loadLabel(pm), ri.icon));
			}
		}
		AppLogger.debug("skype share", "loop ends");
		defaultShareText = "";
		facebookText = "";
		twitterText = "";
		shareText = "";
		shareSubject = "";
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				intentList.toArray(new LabeledIntent[intentList.size()]));
		startActivity(openInChooser);
	}

	/**
	 * Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, which is why both
	 * intents set it.
	 */
	public void shareViaSkype() {
		AppLogger.debug("skype share", "shareViaSkype start");
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, defaultShareText);
		Intent chooser = Intent.createChooser(sendIntent, "Share via");
		chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(chooser);
		AppLogger.debug("skype share", "shareViaSkype end");
	}

	/**
	 * Skips the update when no pages are known or currentPageNo is past the page count.
	 */
	public void updateNavigation() {
		if (PageData.getPageCount() > 0
				&& PageData.getPageCount() >= currentPageNo)
			updateSeekBar();
	}

	/**
	 * With the options panel and top bar both visible, back only closes the panel. Otherwise it
	 * sets the result, may show the exit ad, broadcasts VIEWER_CLOSED and cleans up before the
	 * activity finishes.
	 */
	@Override
	public void onBackPressed() {
		AppLogger.debug(TAG, "onBackPressed Called");
		if (this.optionsLayout.getVisibility() == View.VISIBLE
				&& this.switcher.getVisibility() == View.VISIBLE) {
			this.optionsLayout.setVisibility(View.GONE);
		} else {
			if (resultFlag) {
				setResult(RESULT_OK, new Intent());

			} else {
				setResult(RESULT_CANCELED, new Intent());

			}
			if (addToShelfTask != null)
				addToShelfTask.cancel(true);
			if (interstitialAds != null && adDue) {
				interstitialAds.showAdOnExit();
			}
			Intent intent = new Intent();
			intent.setAction(BroadcastActions.VIEWER_CLOSED);
			sendBroadcast(intent);
			cleanupResources();
			super.onBackPressed();
		}
	}

	/**
	 * Pages are laid out again for the new orientation, and free-volume banners are reloaded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (pageAdapter != null) {
			pageAdapter.notifyDataSetChanged();

		}

		checkFreeVolumeAds();

	}

	/**
	 * With storage permission missing on API 23 and above, logVolumeOpen waits for the permission
	 * result under request code 101.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		if (Build.VERSION.SDK_INT > 22
				&& !AppUtils.hasStoragePermission(this)) {
			ActivityCompat.requestPermissions(
					this,
					new String[] {
							android.Manifest.permission.READ_EXTERNAL_STORAGE,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
					101);
		} else {
			logVolumeOpen(volumeId, volumeType);
		}
		readingTimer = new ReadingTimer();
	}

	/**
	 * Acts as the menu-key handler: it reveals the bars with the options panel or toggles the
	 * panel, and returns false so no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (switcher.getVisibility() == View.INVISIBLE) {
			showTopBar();

			optionsLayout.setVisibility(View.VISIBLE);
		} else {
			if (optionsLayout.getVisibility() == View.GONE)
				optionsLayout.setVisibility(View.VISIBLE);
			else {
				optionsLayout.setVisibility(View.GONE);

			}

		}

		return false;
	}

	@Override
	public void onDestroy() {

		
		cleanupResources();
		
		// Cancels any library download still in progress.
		ZipDownloader.cancel();
		

		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// An empty result array means the request was cancelled, which is handled the same as a
		// denial and finishes the viewer.
		case 101: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission
																			// granted
				AppLogger
						.debug(TAG, "permission granted");
				logVolumeOpen(volumeId, volumeType);
			} else {
				// permission denied
				AppLogger
						.debug(TAG, "permission denied");
				finish();
			}
			return;
		}

		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void onResume() {

		AppLogger.debug(TAG, " onResume");
		super.onResume();

		// A visible clip bar on resume means clip mode was left open, for example when returning
		// from the clip creator, so the clip UI is closed and the top bar restored.
		if (clipSwitcher.getVisibility() == View.VISIBLE) {
			hideClipBar();
			cropView.setVisibility(View.GONE);
			showTopBar();
			updateNavigation();
			onShelfUpdated();
		}

		if (optionsLayout.getVisibility() == View.VISIBLE)
			optionsLayout.setVisibility(View.GONE);
	}

	/**
	 * Unlike the other switches, this passes only the volume id and viewer type to
	 * PdfViewerActivity, not the Volume or page.
	 */
	public void showHdEnabledDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("")
				.setMessage("HD support enabled");

		builder.setPositiveButton("Switch to HD",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								PdfViewerActivity.class);
						intent.putExtra("volume_id", document.getVolumeId());
						intent.putExtra("viewer_type", "HD");
						context.startActivity(intent);
						activityRef.finish();
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * One receiver class handles several actions by comparing the intent action; pagenum is only
	 * logged.
	 */
	public class BestFitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int pagenum = intent.getIntExtra("pagenum", 0);
			AppLogger
					.log(TAG
							+ " Broadcast_Best_Fit() braodcast onReceive for pagenum>>>"
							+ intent.getAction() + ">>>>>>" + pagenum);

			// Pages are ready: close the progress dialog, build the pager, show the bars, apply
			// the reading mode, and offer the HD switch when it is enabled, allowed and its
			// library is not loaded.
			if (intent.getAction().equals(BroadcastActions.PAGES_LOADED)) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				if (PageData.getPages() != null && PageData.getPages().size() > 0) {
					refreshPager();
					toggleTopBar();
					applyReadingMode(readingMode);
				}
				headerBarValue.setText(document.getTitle());
				downloadStatusText.setVisibility(View.VISIBLE);
				downloadStatusText.setText("Reading in light version");
				AppLogger.debug("show_HD_switch_dialog 2 ", "" + showHdSwitchDialog);
				if(ViewerConfig.getInstance().isHdSwitchEnabled()
                        && showHdSwitchDialog
						&& !ViewerConfig
						.getInstance().isHdLibraryLoaded()){
					showSwitchHdDialog();
				}

			} else if (intent.getAction().equals(
					BroadcastActions.TOGGLE_BARS)) {
				toggleTopBar();
			} else if (intent.getAction().equals(
					BroadcastActions.VIEWER_LIST_NOT_AVAILABLE)) {

				AppLogger
						.debug(TAG,
								" VIEWER_LIST_NOT_AVAILABLE broadcast receive ");

				// Offline, the header shows "No Network"; in every case the dialog is closed and a
				// snackbar that finishes the activity is shown.
				if (!AppUtils.isNetworkAvailable(ImageViewerActivity.this.context)) {
					showToast("Sorry, no internet connectivity.");
					toggleTopBar();
					headerBarValue.setText("No Network");
				}

				if (progressDialog.isShowing()) {
					AppLogger
							.debug(TAG,
									" VIEWER_LIST_NOT_AVAILABLE removing dialog ");
					progressDialog.dismiss();
				}
				showSnackbar("There seems a problem in loading this volume.Please try after some time.");

			} else if (intent.getAction().equals("com.android.viewerlib.broadcasts.SODownloadedReceiver")) {
                showHdEnabledDialog();
            }
		}

	}

	/**
	 * Reuses one toast and replaces its text, so a toast already on screen shows the new message
	 * without being shown again.
	 */
	public void showToast(String message) {
		if (toast == null)
			toast = Toast.makeText(activityRef, message, Toast.LENGTH_SHORT);
		if (toast != null)
			toast.setText(message);

		if (toast.getView() == null || !toast.getView().isShown()) {
			toast.show();
		}
	}

	/**
	 * Decided by the navigation bar's visibility; showing the bars also syncs the seek bar.
	 */
	public void toggleTopBar() {
		if (navigationLayout.getVisibility() == View.VISIBLE) {
			hideTopBar();

		} else {
			showTopBar();
			updateNavigation();
			onShelfUpdated();

		}

	}
	public void toggleClipBar(){
		if (clipSwitcher.getVisibility() == View.VISIBLE) {
			hideClipBar();

		} else {
			showClipBar();

		}
	}

	/**
	 * A "link" click jumps to page pvloadPageValue and reveals the bars; any exception, including
	 * a missing bundle or click type, is swallowed.
	 */
	public class PluginClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			try {

				if (bundle.getString("click_type").equalsIgnoreCase("link")) {

					int _currentPageno = bundle.getInt("pvloadPageValue");
					currentPageNo = _currentPageno;

					AppLogger
							.debug(TAG,
									" checkPluginClick >>> BoradcastLoadPluginView _currentPageno=="
											+ currentPageNo);
					refreshPager();
					toggleTopBar();

				}

			} catch (Exception e) {

			}
		}
	}

    /**
     * Max is count - 1, so progress 0..count-1 maps to pages 1..count; page 5 of 12 gives max 11,
     * progress 4 and "[ 5/12 ]".
     */
    public void updateSeekBar() {
		navSeekBar.setMax(PageData.getPageCount() - 1);
		navSeekBar.setProgress(currentPageNo - 1);
		navBarValue.setText(pageIndicatorText());
	}
	
	/**
	 * Called whenever the bars are shown; its body is empty.
	 */
	public void onShelfUpdated(){
		
	}

}
