/*
 * A rating dialog that asks for a star rating or a thumbs up or down, then sends satisfied users
 * to the store listing and others to feedback. Construction puts source and ratingConfig into the
 * fragment arguments, and the getters read them back, so they survive recreation. onCreateView
 * records the opening in analytics and loads feedbackConfig. onViewCreated picks the star or
 * thumbs layout and wires the buttons. A low star rating switches the same view into a feedback
 * form, which sends the text by email or opens FeedBackFormActivity, depending on
 * feedbackConfig.type.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.joanzapata.iconify.IconDrawable
import com.joanzapata.iconify.fonts.FontAwesomeIcons
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.dainikprabhat.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper

class RateUsDialogFragment(
    source: String?, ratingConfig: UserRatingConfig?
) : DialogFragment() {

    /** For the system, which recreates the dialog after a rotation or a process restore; both values come back from the arguments. */
    constructor() : this(null, null)

    /**
     * Arguments are written only when a config is given, so source is not stored on its own. When
     * the system restores the dialog, the no-arg constructor leaves the restored arguments
     * untouched. Any other use needs arguments set before source or ratingConfig is read, because
     * requireArguments throws when there are none.
     */
    init {
        if (ratingConfig != null) arguments = Bundle().apply { putString("source", source); putSerializable("ratingConfig", ratingConfig) }
    }

    val source: String? get() = requireArguments().getString("source")
    private val ratingConfig: UserRatingConfig get() = requireArguments().getSerializable("ratingConfig") as UserRatingConfig

    /**
     * This is null until onCreateView loads it, and it stays null if loading throws. Both feedback
     * paths handle null: the form sends an email, and thumbs-down uses its default title.
     */
    var feedbackConfig: FeedbackConfig? = null
        private set
    /**
     * Updated only by the RatingBar listener; 0 until the user touches the stars.
     */
    private var rating = 0f

    companion object FACTORY {
        fun newInstance(from: String, userRatingConfig: UserRatingConfig) = RateUsDialogFragment(from, userRatingConfig)
    }

    private fun sendEmail(feedback: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        // Falls back to the built-in address when the configured feedbackEmail is null or empty.
        val feedEmailString = if (AppConfiguration.getInstance(context).feedbackEmail != null && AppConfiguration.getInstance(
                context
            ).feedbackEmail.isNotEmpty()
        ) {
            AppConfiguration.getInstance(context).feedbackEmail
        } else {
            "helpdesk@newsapp.example"
        }
        val deviceInfo = AnalyticsTracker.DeviceInfo(context)
        val subject = "Feedback For ${AppConfiguration.getInstance(context).appName} Android App"

        // The body lists device details, one tab-indented line each, followed by the user's text.
        val body =
            "\tDevice Info :\n" + "\tModel Name : " + deviceInfo.model() + "\n" + "\tAndroid OS Version : " + deviceInfo.androidVersion() + "\n" + "\tMobile Resolution : " + deviceInfo.resolution() + "\n" + "\tManufacturer : " + deviceInfo.manufacturer() + "\n" + "\tApplication Version : " + deviceInfo.appVersion() + "\n    feedback: $feedback" + "\n"

        // ACTION_SENDTO with a mailto URI carries the recipient, subject and body in the URI
        // itself.
        intent.data = Uri.parse("mailto:$feedEmailString?subject=$subject&body=$body")
        startActivity(intent)
    }

    /**
     * Reuses the dialog's view instead of opening a new one: the feedback input and its buttons
     * are shown and all rating controls are hidden. It calls requireView, so it only works after
     * onViewCreated.
     */
    private fun showFeedbackForm() {
        val textInputLayout = requireView().findViewById<TextInputLayout>(R.id.feedbackMessageTIL)
        textInputLayout.visibility = View.VISIBLE
        val cancelButton = requireView().findViewById<Button>(R.id.cancelFeedbackButton)
        cancelButton.visibility = View.VISIBLE
        val submitButton = requireView().findViewById<Button>(R.id.submitFeedbackButton)
        submitButton.visibility = View.VISIBLE
        val text = requireView().findViewById<TextView>(R.id.text)
        text.text = context?.getString(R.string.share_your_feedback_title)
        //hide the rating elements of the dialog.
        val ratingBar = requireView().findViewById<RatingBar>(R.id.ratingBar)
        ratingBar.visibility = View.GONE
        val rateUpDownLayout = requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout)
        rateUpDownLayout.visibility = View.GONE
        val ratingMessageTV = requireView().findViewById<TextView>(R.id.ratingMessageTV)
        ratingMessageTV.visibility = View.GONE
        val negativeButton = requireView().findViewById<Button>(R.id.negativeButton)
        negativeButton.visibility = View.GONE
        val positiveButton = requireView().findViewById<Button>(R.id.positiveButton)
        positiveButton.visibility = View.GONE

        cancelButton.setOnClickListener { dismiss() }
        submitButton.setOnClickListener {
            val feedbackMessageET = requireView().findViewById<TextInputEditText>(R.id.feedbackMessageET)
            // Empty text only shows a toast and keeps the dialog open so the user can type and
            // submit again.
            if (feedbackMessageET.text.toString().isNotEmpty()) {

                //read config and send feedback.
                val feedbackConfig = this.feedbackConfig
                // A null config, a null type or the type "email" all send an email. Any other type
                // opens FeedBackFormActivity instead.
                if (feedbackConfig == null || feedbackConfig.type == null) {
                    //open mail service
                    sendEmail(feedbackMessageET.text.toString())
                } else if (feedbackConfig.type == "email") {
                    sendEmail(feedbackMessageET.text.toString())

                } else {
                    //open the feedback form
                    val intent = Intent(
                        context, FeedBackFormActivity::class.java
                    )
                    val feedbackTitle = feedbackConfig.titleFromSettings
                    // A null or empty titleFromSettings gets the default title.
                    if (feedbackTitle != null && feedbackTitle.isNotEmpty()) {
                        intent.putExtra("title", feedbackTitle)
                    } else {
                        intent.putExtra("title", "Please provide your feedback")

                    }
                    startActivity(intent)
                }
                // Dismisses after either the email or the form path, but not after the empty-input
                // toast.
                dismiss()
            } else {
                Toast.makeText(context, "Please Enter Feedback", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.activity_show_rate_us_dialog, container)
        val activity = activity
        AnalyticsTracker.getInstance(activity).trackRateUsOpened(source)
        // Any exception in the configuration chain is only printed, leaving feedbackConfig null.
        try {
            feedbackConfig =
                AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.feedbackConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Both thumb icons are FontAwesome glyphs drawn black at action-bar size and set on the
        // image buttons.
        val downDrawable = IconDrawable(activity, FontAwesomeIcons.fa_thumbs_down)
        downDrawable.color(Color.parseColor("#000000"))
        downDrawable.actionBarSize()
        view.findViewById<ImageButton>(R.id.rateDownIB).setImageDrawable(downDrawable)

        val upDrawable = IconDrawable(activity, FontAwesomeIcons.fa_thumbs_up)
        upDrawable.color(Color.parseColor("#000000"))
        upDrawable.actionBarSize()
        view.findViewById<ImageButton>(R.id.rateUpIB).setImageDrawable(upDrawable)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, when the dialog's window exists. It makes the dialog span the
        // full width and wrap its content height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // isShowPopup picks the mode: true shows the stars with the positive and negative buttons,
        // false shows only the thumbs row.
        if (ratingConfig.isShowPopup) {
            //rating popup
            requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.positiveButton).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.negativeButton).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.GONE
        } else {
            //thumbs up / down
            requireView().findViewById<RatingBar>(R.id.ratingBar).visibility = View.GONE
            requireView().findViewById<Button>(R.id.positiveButton).visibility = View.GONE
            requireView().findViewById<Button>(R.id.negativeButton).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rateUpDownLayout).visibility = View.VISIBLE

        }
        requireView().findViewById<RatingBar>(R.id.ratingBar)
            .setOnRatingBarChangeListener { _, ratingValue, _ ->
                rating = ratingValue
            }

        requireView().findViewById<Button>(R.id.positiveButton).setOnClickListener {
            // Traces: a rating of 5 opens the store, 3 opens the feedback form, and 1 or an
            // untouched 0 only shows the toast. Any value above 1 but below 5 counts as "down".
            if (rating > 1) {
                if (rating == 5F) {
                    //store rating for 5
                    AnalyticsTracker.getInstance(context).trackRating("up", source)
                    val ratingIntent = Intent(Intent.ACTION_VIEW)
                    // When appTestPackageName is empty, the store link uses this app's own package
                    // name; otherwise it uses that name.
                    if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                        ratingIntent.data =
                            Uri.parse("market://details?id=" + context?.packageName)
                    } else {
                        ratingIntent.data =
                            Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
                    }
                    startActivity(ratingIntent)
                    dismiss()
                } else {
                    //showfeedback
                    AnalyticsTracker.getInstance(context).trackRating("down", source)
                    showFeedbackForm()
                }
            } else Toast.makeText(context, "Please select Rating", Toast.LENGTH_SHORT).show()
        }

        // Closes the dialog without recording any rating.
        requireView().findViewById<Button>(R.id.negativeButton).setOnClickListener { dismiss() }

        // Thumbs-down goes straight to FeedBackFormActivity, without the in-dialog form or the
        // email path.
        requireView().findViewById<ImageButton>(R.id.rateDownIB).setOnClickListener {
            AnalyticsTracker.getInstance(context).trackRating("down", source)
            val intent = Intent(
                context, FeedBackFormActivity::class.java
            )
            // Only null falls back to the default; an empty titleFromUserRating is passed on
            // unchanged.
            var title = feedbackConfig?.titleFromUserRating
            if (title == null) {
                title = "What went wrong?"
            }
            intent.putExtra("title", title)
            startActivity(intent)
            dismiss()
        }

        requireView().findViewById<ImageButton>(R.id.rateUpIB).setOnClickListener {
            // Stores true under FEEDBACK_SUBMIT_FLAG, with FeedBackFormActivity's simple class
            // name as the other key. Only the thumbs-up path writes this flag.
            Helper.saveBooleanPreference(
                context, FeedBackFormActivity::class.java.simpleName,
                "FEEDBACK_SUBMIT_FLAG", true
            )
            AnalyticsTracker.getInstance(context).trackRating("up", source)
            // Builds the same store link as the 5-star path.
            val ratingIntent = Intent(Intent.ACTION_VIEW)
            if (AppConfiguration.appTestPackageName.equals("", ignoreCase = true)) {
                ratingIntent.data = Uri.parse("market://details?id=" + context?.packageName)
            } else {
                ratingIntent.data =
                    Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName)
            }
            startActivity(ratingIntent)
            dismiss()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
