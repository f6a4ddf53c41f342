/*
 * Shows a bottom sheet of actions for one news story and carries out the one the user taps. When
 * the view is created, the report-spam settings are read from the app configuration and the option
 * list is built from them and from the feature and card settings. That list goes to a RecyclerView
 * adapter that calls back into onOptionClicked. Options are told apart by numeric id: 1 shares, 2
 * bookmarks, 4 hides the story's source and 5 opens an email report, and each handled tap
 * dismisses the sheet. The story travels in the fragment arguments, so it is read back from there
 * rather than held in a field.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper
import com.ralvotor.whitelabel.FeedActivities.adapters.ShareSaveOptionsAdapter
import com.ralvotor.whitelabel.dainikprabhat.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.MenuOptions
import com.ralvotor.whitelabel.entity.NewsSourceDataParser
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.ReportSpamConfig
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref

@Suppress("DEPRECATION")
class ShareSaveDialog(
    from: String,
    newsStory: NewsStory?,
    private val container: LinearLayout?,
    private val cardConfig: CardConfig?
) : BottomSheetDialogFragment(), ShareSaveOptionsAdapter.OptionClickListener {

    /**
     * For the system, which recreates the sheet after a rotation or a process restore: the story
     * comes back from the arguments, and the sheet is then one opened without a container or card design.
     */
    constructor() : this("", null, null, null)

    /**
     * Putting the story in the arguments bundle lets the system restore it when it recreates the
     * sheet through the no-argument constructor; a null story leaves the arguments unset.
     */
    init {
        if (newsStory != null) arguments = Bundle().apply { putParcelable("newsStory", newsStory) }
    }

    /**
     * Fetched from the arguments on every access; it throws if arguments were never set or hold no
     * story, so it must not be read from a sheet built without one.
     */
    private val newsStory: NewsStory get() = requireArguments().getParcelable("newsStory")!!

    /**
     * Filled by buildOptions in display order and passed as it is to the adapter.
     */
    private val options = ArrayList<MenuOptions>()
    /**
     * Copied from the feature configuration in onViewCreated before buildOptions runs;
     * buildOptions depends on it to decide whether the report option appears.
     */
    private var reportSpamConfig: ReportSpamConfig? = null

    private lateinit var shareSaveOptionsAdapter: ShareSaveOptionsAdapter

    /**
     * Maps view ids to views found under the current root, so repeated lookups skip findViewById;
     * emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object Factory {

        /**
         * Same as calling the primary constructor, except that the story must be non-null.
         */
        fun create(
            from: String, newsStory: NewsStory, container: LinearLayout?,
            cardConfig: CardConfig?
        ): ShareSaveDialog {
            val manageBookmarksPopup = ShareSaveDialog(
                from,
                newsStory,
                container,
                cardConfig
            )
            return manageBookmarksPopup
        }
    }

    /**
     * Share and bookmark are always listed first; the hide-from-source and report-spam entries are
     * appended only when their conditions hold, so the list has two to four entries.
     */
    private fun buildOptions() {
        // Add Share
        val shareOption = MenuOptions(
            1,
            getString(R.string.share),
            R.drawable.ic_share
        )
        val bookmarkOption = MenuOptions(
            2,
            getString(R.string.add_to_bookmarks),
            R.drawable.ic_bookmarks
        )
        val hideStory = MenuOptions(
            3,
            getString(R.string.hide_story),
            R.drawable.ic_hide_story
        )
        val hideStoryFromSource = MenuOptions(
            4,
            getString(R.string.hide_story_from_source, newsStory.newsSourceName),
            R.drawable.ic_hide_story_from_source
        )

        options.add(shareOption)
        options.add(bookmarkOption)

        // Hiding by source needs the news-source feature switched on and a source id on the story;
        // without an id there would be nothing to block.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null) {
            val featureConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig
            if (featureConfig.isNewsSource && newsStory.newsSourceId != null) {
                options.add(hideStoryFromSource)
            }
        }

        // With a card design, report spam also needs the card's own flag; in both branches the
        // config must be enabled and have a non-empty email, since that address is the report's
        // recipient.
        if (cardConfig != null) {

            if (cardConfig.isReportSpam &&
                reportSpamConfig != null &&
                reportSpamConfig!!.isStatus &&
                !reportSpamConfig!!.email.isNullOrEmpty()
            ) {

                val reportSpamOption = MenuOptions(
                    5,
                    reportSpamConfig!!.title, R.drawable.ic_report_spam
                )
                options.add(reportSpamOption)

            }

        } else if ( cardConfig == null) {
            if (reportSpamConfig!=null&&reportSpamConfig!!.isStatus && !reportSpamConfig!!.email.isNullOrEmpty()) {
                val reportSpamOption = MenuOptions(
                    5,
                    reportSpamConfig!!.title, R.drawable.ic_report_spam
                )
                options.add(reportSpamOption)
            }

        }

    }

    override fun onOptionClicked(position: Int, item: MenuOptions) {
        when (item.id) {
            // Share
            1 -> {
                // Sharing needs the container the sheet was opened with; a sheet restored by the
                // system has none, so the tap only closes it.
                if (container != null) {
                    Helper.shareStory(newsStory, activity!!, container)
                }
                this.dismiss()
            }

            // Bookmark
            2 -> {
                // Looks up the story by post id so a second tap reports it as already saved
                // instead of adding it again.
                val dbHelper = FeedDatabaseHelper.getInstance(context)
                val isBookMarked = dbHelper.isBookmarked(newsStory.postId)
                if (isBookMarked) {
                    Toast.makeText(context, "Already in bookmarks", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "Added to bookmarks", Toast.LENGTH_SHORT).show()
                    dbHelper.addBookmark(newsStory)
                }
                this.dismiss()
            }

            // Hide stories from this source
            4 -> {
                // Blocked sources are kept as a JSON map from source id to true or false; the
                // current map is read, or started empty, this source is set to true and the whole
                // map is written back.
                val parser = NewsSourceDataParser(context!!)
                val activeSources: HashMap<String, Boolean>? =
                    if (parser.blockedSourceHashMap != null) parser.blockedSourceHashMap else HashMap()
                if (activeSources != null) activeSources[newsStory.newsSourceId] = true
                val gson = Gson()
                val json = gson.toJson(activeSources)
                try {
                    val mPrefs = RwPref.getInstance(context, "AppConfig")
                    mPrefs.putString("source_blocked_data", json.toString())
                    mPrefs.save()
                    val snackbar =
                        Snackbar.make(
                            activity!!.findViewById(android.R.id.content),
                            getString(R.string.restore_source_stories, newsStory.newsSourceName),
                            Snackbar.LENGTH_LONG
                        )
                    val finalBlockedSourceHashMap = activeSources
                    // The undo action flips the same source to false and rewrites the map, reusing
                    // the map and preferences captured here rather than rereading them.
                    snackbar.setAction(
                        R.string.restore,
                        View.OnClickListener {
                            if (finalBlockedSourceHashMap != null) finalBlockedSourceHashMap[newsStory.newsSourceId] =
                                false
                            mPrefs.putString(
                                "source_blocked_data",
                                gson.toJson(finalBlockedSourceHashMap).toString()
                            )
                            mPrefs.save()
                        })
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                this.dismiss()
            }

            // Report spam
            5 -> {

                // The body joins the title, the first author and who reported it; for example, a
                // story titled Flood by author A, reported while logged out, gives "Flood, A,
                // Reported by anonymous".
                var reportSpamEmailBody = ""
                if (!newsStory.title.isNullOrEmpty())
                    reportSpamEmailBody = reportSpamEmailBody + newsStory.title
                if (newsStory!!.postAuthorList != null && newsStory!!.postAuthorList.size > 0) {
                    val author = newsStory!!.postAuthorList[0]
                    reportSpamEmailBody = reportSpamEmailBody + ", " + author.name
                }
                var reportedBy: String
                val user = UserPreferences(context!!)
                reportedBy = ", Reported by"

                // A logged-in reporter adds the full name, then the email or, when there is none,
                // the mobile number.
                if (user.isUserLoggedIn) {
                    reportedBy = reportedBy + " " + user.fullName
                    if (!user.currentUserEmail.isNullOrEmpty())
                        reportedBy+=", "+user.currentUserEmail
                    else if (!user.currentUserMobile.isNullOrEmpty())
                        reportedBy+=", "+user.currentUserMobile
                } else {
                    reportedBy = reportedBy + " " + "anonymous"
                }
                reportSpamEmailBody=reportSpamEmailBody+reportedBy


                // SENDTO with a bare mailto URI limits the choice to email apps; recipient,
                // subject and body go in as extras.
                val i = Intent(Intent.ACTION_SENDTO)
                i.setData(Uri.parse("mailto:"))
                i.putExtra(
                    android.content.Intent.EXTRA_EMAIL,
                    arrayOf(if (reportSpamConfig != null) reportSpamConfig!!.email else null)
                )
                // The subject names the source when it is known; otherwise it is just the fixed
                // label.
                if (!newsStory.newsSourceName.isNullOrEmpty())
                    i.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        "Reported Spam | " + newsStory.newsSourceName
                    )
                else
                    i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reported Spam")
                i.putExtra(android.content.Intent.EXTRA_TEXT, reportSpamEmailBody)
                startActivity(Intent.createChooser(i, "Report Spam"))
                this.dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_share_save, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.closeIV) as ImageView).setOnClickListener { this@ShareSaveDialog.dismiss() }
        val featureConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig
        // This must be set before buildOptions, which reads it to decide on the report option.
        reportSpamConfig = featureConfig?.reportSpamConfig
        buildOptions()
        val linearLayout = LinearLayoutManager(context)
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL)
        (findCachedView(R.id.optionsRV) as RecyclerView).setLayoutManager(linearLayout)
        shareSaveOptionsAdapter = ShareSaveOptionsAdapter(options)
        // Registering this sheet as the listener routes every tap to onOptionClicked.
        shareSaveOptionsAdapter.setOptionClickListener(this)
        (findCachedView(R.id.optionsRV) as RecyclerView).adapter = shareSaveOptionsAdapter
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clearing the cache once the view is gone keeps findCachedView from returning views of the
     * destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Returns null when the sheet has no view yet; a miss searches the current root and stores the
     * result, and a null result is looked up again on the next call.
     */
    fun findCachedView(i: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap()
            viewCache = cache
        }
        var v = cache[i]
        if (v == null) {
            v = view ?: return null
            v = v.findViewById<View>(i)
            cache[i] = v
        }
        return v
    }
}
