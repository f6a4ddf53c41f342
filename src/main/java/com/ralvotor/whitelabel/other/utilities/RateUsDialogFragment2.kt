/*
 * A bottom sheet that asks the user to rate the app and sends them either to the store listing or
 * to FeedBackFormActivity. The source and UserRatingConfig travel in the arguments Bundle and are
 * read in onCreate, which must run before onViewCreated because that method reads
 * userRatingConfig. onCreateView loads the feedback config and wires the thumbs-up and thumbs-down
 * buttons. onViewCreated then shows either the star rating bar with its buttons or the thumbs
 * layout, based on isShowPopup. Each choice is tracked with the source through AnalyticsTracker,
 * and each path starts the next activity and then dismisses the sheet.
 */
package com.ralvotor.whitelabel.other.utilities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvotor.whitelabel.dainikprabhat.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper

class RateUsDialogFragment2 : BottomSheetDialogFragment {

    /**
     * Set only in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var userRatingConfig: UserRatingConfig

    private var source: String? = null
    /**
     * Null until onCreateView loads it, and still null if that lookup throws. The handlers then
     * use the fixed title.
     */
    private var feedbackConfig: FeedbackConfig? = null

    fun getFeedbackConfig(): FeedbackConfig? {
        return feedbackConfig
    }

    fun getSource(): String? {
        return source
    }
    /**
     * The arguments are kept in a Bundle and read in onCreate, so a fragment recreated by the
     * system through the no-argument constructor has them back.
     */
    constructor(source: String?, userRatingConfig: UserRatingConfig ) {
        arguments = Bundle().apply { putString("source", source); putSerializable("userRatingConfig", userRatingConfig) }
    }

    /**
     * If this constructor is used directly and no arguments are ever set, requireArguments in
     * onCreate throws IllegalStateException.
     */
    constructor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        source = requireArguments().getString("source")
        // If the Bundle has no config under this key, getSerializable gives null and the cast to
        // the non-null type throws.
        userRatingConfig = requireArguments().getSerializable("userRatingConfig") as UserRatingConfig
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.activity_show_rate_us_dialog, container)
        val activity: Activity? = getActivity()
        AnalyticsTracker.getInstance(activity).trackRateUsOpened(source)
        try {
            // Any exception while walking the nested configuration is printed and swallowed, which
            // leaves feedbackConfig null.
            feedbackConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.feedbackConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val thumbsDownIcon: IconDrawable =
            IconDrawable(activity, FontAwesomeIcons.fa_thumbs_down)
        thumbsDownIcon.color(Color.parseColor("#000000"))
        thumbsDownIcon.actionBarSize()
        val rateDown: android.widget.ImageButton = view.findViewById(R.id.rateDownIB)
        rateDown.setImageDrawable(thumbsDownIcon)
        rateDown.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AnalyticsTracker.getInstance(activity).trackRating("down", source)
                val feedbackIntent = Intent(activity, FeedBackFormActivity::class.java)
                // The configured title is used only when it is non-null. Otherwise the form gets
                // the fixed "What went wrong?" title. This path sends no "rating" extra.
                if (feedbackConfig != null && feedbackConfig!!.getTitleFromUserRating() != null) {
                    feedbackIntent.putExtra("title", feedbackConfig?.getTitleFromUserRating())
                } else {
                    feedbackIntent.putExtra("title", "What went wrong?")
                }
                startActivity(feedbackIntent)
                dismiss()
            }
        })
        val thumbsUpIcon: IconDrawable =
            IconDrawable(activity, FontAwesomeIcons.fa_thumbs_up)
        thumbsUpIcon.color(Color.parseColor("#000000"))
        thumbsUpIcon.actionBarSize()
        val rateUp: android.widget.ImageButton = view.findViewById(R.id.rateUpIB)
        rateUp.setImageDrawable(thumbsUpIcon)
        rateUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Remember that feedback was given, then open the store listing
                Helper.saveBooleanPreference(
                    activity,
                    FeedBackFormActivity::class.java.getSimpleName(),
                    "FEEDBACK_SUBMIT_FLAG",
                    true
                )
                // The thumbs-up path is tracked as "up", the same label a 5-star rating gets.
                AnalyticsTracker.getInstance(activity).trackRating("up", source)
                val playStoreIntent: Intent?
                playStoreIntent = Intent(Intent.ACTION_VIEW)
                if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                    playStoreIntent.setData(Uri.parse("market://details?id=" + activity?.getPackageName()))
                } else {
                    playStoreIntent.setData(Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName))
                }
                startActivity(playStoreIntent)
                dismiss()
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isShowPopup picks exactly one input style. True shows the rating bar and its two buttons
        // and hides the thumbs layout; false does the reverse.
        if (userRatingConfig.isShowPopup) {
            view.findViewById<RatingBar>(R.id.ratingBar).visibility = View.VISIBLE
            view.findViewById<Button?>(R.id.positiveButton).visibility = View.VISIBLE
            view.findViewById<Button?>(R.id.negativeButton).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.GONE
        } else {
            view.findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
            view.findViewById<Button?>(R.id.positiveButton).visibility = View.GONE
            view.findViewById<Button?>(R.id.negativeButton).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.VISIBLE
        }
        // The listener is attached even when the bar is hidden. fromUser is not checked, so a
        // rating set from code also triggers navigation.
        view.findViewById<RatingBar>(R.id.ratingBar)
            .setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                    // A full rating goes to the store listing, anything lower to the feedback form
                    if (rating == 5f) {
                        // Only exactly 5 counts as full. A rating of 4.5 goes to the else branch
                        // and the feedback form.
                        AnalyticsTracker.getInstance(getContext()).trackRating("up", source)
                        val playStoreIntent: Intent?
                        playStoreIntent = Intent(Intent.ACTION_VIEW)
                        if (AppConfiguration.appTestPackageName
                                .equals("", ignoreCase = true)
                        ) {
                            playStoreIntent.setData(Uri.parse("market://details?id=" + getContext()?.getPackageName()))
                        } else {
                            playStoreIntent.setData(Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName))
                        }
                        startActivity(playStoreIntent)
                        dismiss()
                    } else {
                        AnalyticsTracker.getInstance(getContext()).trackRating("down", source)
                        val feedbackIntent = Intent(getContext(), FeedBackFormActivity::class.java)
                        // The star rating is passed on as a Float extra. For example, 3 stars
                        // arrive as 3.0f under "rating".
                        feedbackIntent.putExtra("rating", rating)
                        if (feedbackConfig != null && feedbackConfig!!.getTitleFromUserRating() != null) {
                            feedbackIntent.putExtra("title", feedbackConfig?.getTitleFromUserRating())
                        } else {
                            feedbackIntent.putExtra("title", "What went wrong?")
                        }
                        startActivity(feedbackIntent)
                        dismiss()
                    }
                }
            })
    }

    companion object FACTORY {
        /**
         * Same as the constructor.
         */
        fun newInstance(from: String, userRatingConfig:UserRatingConfig): RateUsDialogFragment2 {
            // The from argument becomes the source that is tracked with every rating event.
            return RateUsDialogFragment2(from,userRatingConfig)
        }
    }
}
