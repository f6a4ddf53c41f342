/*
 * Shows one digicase's details and lets the user buy it once they are logged in. onCreate reads
 * the IDs from the launching intent and fetches the detail JSON, and bindDigicaseDetails then
 * fills the title, HTML description, image, price, publications and titles list. onResume and a
 * successful login both ask the user-shelf API whether the volume is already owned, and they hide
 * the buy button when it is. The purchased and expanded fields are shared by the network
 * callbacks, the buy button and the description's read-more toggle. Buying either asks the session
 * manager to show login, or requests a checkout link and opens CheckoutActivity.
 */
package com.ralvotor.whitelabel.EPaper

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.auth.session.SessionManager
import app.logging.DebugLog
import app.network.NetworkManager

import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.ralvotor.whitelabel.EPaper.adapters.TitlesAdapter
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseEntity
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseParser
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.dainikprabhat.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.Helper

import org.json.JSONObject

class DigicaseActivity : BaseActivity(), SessionManager.LoginListener {
    private val context: Context = this
    private val tag = DigicaseActivity::class.java.simpleName
    /**
     * Starts from the "isPurchased" extra, and the shelf check can later set it to true. The buy
     * button's click listener reads it at click time, so a late result still blocks buying.
     */
    private var purchased = false
    /**
     * Whether the description is shown in full (true) or clamped to five lines. It is flipped by
     * ToggleExpandClickListener and read by applyClampedText.
     */
    private var expanded = false
    private var digicaseId: String? = ""
    private var volumeId: String? = ""
    /**
     * Used as the cover image when the digicase itself has no image URL.
     */
    private var volumeImageUrl: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digicase)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Helper.applyToolbarTheme(this)
        if (supportActionBar != null) {
            supportActionBar!!.title = "Digicases"
        }
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        val intent = intent
        if (intent != null) {
            digicaseId = intent.getStringExtra("digicaseId")
            volumeImageUrl = intent.getStringExtra("volume_image_url")

            purchased = intent.getBooleanExtra("isPurchased", false)
            volumeId = intent.getStringExtra("volumeId")

            // The detail request is made only when digicaseId is non-null and non-empty. Otherwise
            // the screen keeps its layout defaults.
            if (!(digicaseId == null || !digicaseId!!.isNotEmpty())) {
                loadDigicaseDetail()
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun loadDigicaseDetail() {
        // The digicase ID is appended to the path as is. On success, only a parser reporting
        // isSuccess leads to binding, and an error shows its message in a toast.
        val url = AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/" + digicaseId
        NetworkManager.getInstance(context).requestJson(url,
                Response.Listener<JSONObject> { response ->
                    if (response != null) {
                        val parser = DigicaseParser(response)
                        if (parser.isSuccess) {
                            val digicase = parser.digicase
                            bindDigicaseDetails(digicase)
                        }
                    }
                }, Response.ErrorListener { error ->
            if (error != null) {
                Toast.makeText(context, error.localizedMessage, Toast.LENGTH_SHORT).show()

            }
        }, false)
    }

    /**
     * Builds the price line from whole-unit amounts. Example: price 500 and discountPrice 400 give
     * "Price: " in black, a struck-through red "₹500", a green " ₹" plus offerPrice, and a GST
     * line when gst > 0. If price is not above discountPrice, only "₹price" appears and offerPrice
     * is not used. discountPrice serves only in the comparison.
     */
    private fun buildPriceText(price: Int, discountPrice: Int, offerPrice: Int, gst: Int): CharSequence {
        val priceRawSpannable = SpannableString("Price: ")
        priceRawSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 0, priceRawSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val priceDiscount: SpannableString
        var priceOffer: SpannableString
        val gstMessage: SpannableString

        // The if/else is the return value, so each branch's TextUtils.concat result is the
        // CharSequence returned.
        return if (price > discountPrice) {
            priceDiscount = SpannableString("\u20B9$price")
            priceOffer = SpannableString(" \u20B9$offerPrice")
            gstMessage = SpannableString("\n(including $gst% GST)")
            priceDiscount.setSpan(StrikethroughSpan(), 0, priceDiscount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceDiscount.setSpan(ForegroundColorSpan(Color.parseColor("#FF0000")), 0, priceDiscount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceOffer.setSpan(ForegroundColorSpan(Color.parseColor("#008000")), 0, priceOffer.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A gst of 0 or below leaves out the "(including …% GST)" line entirely.
            if (gst > 0)
                TextUtils.concat(priceRawSpannable, priceDiscount, priceOffer, gstMessage)
            else
                TextUtils.concat(priceRawSpannable, priceDiscount, priceOffer)

        } else {
            priceOffer = SpannableString("\u20B9$price")
            gstMessage = SpannableString("\n(including $gst% GST)")

            if (gst > 0)
                TextUtils.concat(priceRawSpannable, priceOffer, gstMessage)
            else
                TextUtils.concat(priceRawSpannable, priceOffer)
        }
    }

    private fun checkVolumePurchased() {
        val sessionKey = SessionManager.getInstance().getSessionKey(context)
        // Nothing is requested without both a session key and a volume ID. A failed request is
        // only printed through the shared PrintStackTraceErrorListener, so purchased stays
        // unchanged.
        if (Helper.isNotEmpty(sessionKey) && Helper.isNotEmpty(volumeId)) {
            val url = AppConfiguration.userShelfApi + "session_key/" + sessionKey + "/vol_id/" + volumeId
            NetworkManager.getInstance(context).requestJson(url, Response.Listener<JSONObject> { response ->
                if (response != null) {
                    DebugLog.debug(tag, response.toString())
                    val status = response.optBoolean("status")
                    if (status) {
                        val data = response.optJSONObject("data")
                        if (data != null) {
                            val result = data.optBoolean("result")
                            // Only a true result changes state. A false result never sets
                            // purchased back to false or shows the button again.
                            if (result) {
                                purchased = result
                                findViewById<Button>(R.id.buyButton).visibility = View.GONE
                            }
                        }
                    }

                }
            }, PrintStackTraceErrorListener.instance, false)
        }
    }


    /**
     * A null entity leaves the screen untouched. Each optional field (title, description,
     * publications, titles) is bound only when present, so a field that is missing keeps whatever
     * the layout shows.
     */
    private fun bindDigicaseDetails(digicase: DigicaseEntity?) {
        if (digicase != null) {

            val digicaseTitle = digicase.title
            if (digicaseTitle != null) {
                val titleTextView = findViewById<TextView>(R.id.digicase_title_text_view)
                titleTextView.text = digicaseTitle
                if (supportActionBar != null) {
                    supportActionBar!!.title = digicaseTitle
                }
            }
            val digicaseDescription = digicase.description
            if (digicaseDescription != null) {
                // Html.fromHtml with a mode flag exists from API 24 (N) onward. Older devices use
                // the single-argument form, and both paths hand the result to postClampedText.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val descriptionTextView = findViewById<TextView>(R.id.digicase_description_text_view)
                    val description = Html.fromHtml(digicaseDescription, Html.FROM_HTML_MODE_COMPACT)
                    postClampedText(descriptionTextView, description)
                } else {
                    val fromHtml: Spanned
                    val descriptionTextView = findViewById<TextView>(R.id.digicase_description_text_view)
                    fromHtml = Html.fromHtml(digicaseDescription)
                    postClampedText(descriptionTextView, fromHtml)
                }
            }

            // Prefers the digicase's own image, then the volume image from the intent, then an
            // empty string, which leaves Glide showing the placeholder.
            val imageUrl: String = if (Helper.isNotEmpty(digicase.image)) digicase.image else volumeImageUrl ?: ""

            Glide.with(context).asBitmap().centerCrop().load(imageUrl).placeholder(R.drawable.place_holder_epaper_listing)
                    .into(findViewById<ImageView>(R.id.digicase_image_view))
            val priceRaw = digicase.price

            val amountTextView = findViewById<TextView>(R.id.digicase_amount_text_view)
            // Raw amounts are divided by 100 with integer division, so a raw 19999 becomes 199.
            val price = priceRaw / 100
            val discountPrice = digicase.discountPrice / 100
            // offerPrice and gst arrive as strings. An empty string counts as 0, and any other
            // text is passed to Integer.parseInt, with offerPrice also divided by 100.
            val offerPrice = if (digicase.offerPrice == "") 0 else Integer.parseInt(digicase.offerPrice) / 100
            val gst = if (digicase.gst == "") 0 else Integer.parseInt(digicase.gst)
            amountTextView.text = buildPriceText(price, discountPrice, offerPrice, gst)

            val publicationsString = digicase.publications
            if (publicationsString != null) {
                val priceRawSpannable = SpannableString("Publications: ")
                val priceOffer = SpannableString(publicationsString)
                priceRawSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 0, priceRawSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val finalPrice = TextUtils.concat(priceRawSpannable, priceOffer)
                val publicationTextView = findViewById<TextView>(R.id.digicase_publications_text_view)
                publicationTextView.text = finalPrice
            }

            val titles = digicase.titles
            if (titles != null) {
                // The RecyclerView gets a layout manager and adapter only when there is at least
                // one title.
                if (titles.size > 0) {
                    val mLayoutManager = LinearLayoutManager(context)
                    mLayoutManager.orientation = RecyclerView.VERTICAL
                    findViewById<RecyclerView>(R.id.titlesRecyclerView).layoutManager = mLayoutManager
                    findViewById<RecyclerView>(R.id.titlesRecyclerView).adapter = TitlesAdapter(context, titles)
                }
            }
            // These two buttons are always hidden here, so buyButton is the only purchase control
            // left visible.
            findViewById<Button>(R.id.digicase_buy_button).visibility = View.GONE
            findViewById<Button>(R.id.view_digicase_details_button).visibility = View.GONE


            // Styles buyButton from purchased as it stands when binding runs. The shelf check in
            // onResume may finish later and hide the button instead.
            if (purchased) {
                findViewById<Button>(R.id.buyButton).isEnabled = false
                findViewById<Button>(R.id.buyButton).setBackgroundColor(Color.parseColor("#AAAAAA"))
                findViewById<Button>(R.id.buyButton).setTextColor(Color.parseColor("#000000"))
            } else {
                findViewById<Button>(R.id.buyButton).isEnabled = true
                findViewById<Button>(R.id.buyButton).setBackgroundColor(Color.parseColor("#FF0000"))
                findViewById<Button>(R.id.buyButton).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<Button>(R.id.buyButton).text = getString(R.string.buy_now)
            }
            findViewById<Button>(R.id.buyButton).setOnClickListener {
                if (!purchased)
                    proceedToBuy()
            }
        }
    }

    /**
     * Posting defers the work until the TextView has been laid out, because applyClampedText needs
     * view.lineCount and view.layout, which are not ready before layout.
     */
    private fun postClampedText(descriptionTextView: TextView, description: Spanned) {
        descriptionTextView.post(ExpandTextRunnable(this, descriptionTextView, description))
    }

    private fun proceedToBuy() {
        // With a session the checkout link is requested at once. Otherwise the login UI is shown,
        // and the result arrives in onLoginResult, which does not resume the purchase on its own.
        if (Helper.isNotEmpty(SessionManager.getInstance().getSessionKey(context))) {
            requestCheckoutLink()
        } else {
            SessionManager.getInstance().showLogin(this, context)
        }
    }

    /**
     * Holds the view and the original HTML text so that every toggle can rebuild the display from
     * the unmodified Spanned, not from text already carrying a label.
     */
    private class ExpandTextRunnable(private val activity: DigicaseActivity, private val view: TextView, private val spanned: Spanned) : Runnable {


        /**
         * Runs once after layout. It clamps the text and then makes the whole description
         * clickable to toggle between short and full.
         */
        override fun run() {
            activity.applyClampedText(view, spanned)
            view.setOnClickListener(ToggleExpandClickListener())
        }

        private inner class ToggleExpandClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // Sets maxLines before resetting the text so the new layout's line count reflects
                // the state about to be shown. The flag is then flipped and the text rebuilt.
                if (activity.expanded) {
                    view.maxLines = 5
                } else {
                    view.maxLines = Integer.MAX_VALUE
                }
                activity.expanded = !activity.expanded
                view.text = spanned
                activity.applyClampedText(view, spanned)
            }
        }
    }

    /**
     * Always puts the full text on the view first, so lineCount is measured against it. When
     * collapsed text fits in five lines, that plain text stays and no label is added.
     */
    private fun applyClampedText(view: TextView, spanned: Spanned) {
        view.text = spanned
        if (expanded) {
            val postfix = view.context.getString(R.string.read_less)
            val hiddenClosingLabel = " $postfix"
            // The content is copied as a plain String, so the spans from the HTML are dropped. It
            // gets a two-space lead, and only the appended "read less" label is coloured blue.
            val expandedContent = SpannableStringBuilder().append("  ").append(spanned.subSequence(0, view.text.lastIndex).toString())
            val labelStart = expandedContent.length
            expandedContent.append(hiddenClosingLabel)
            expandedContent.setSpan(
                    ForegroundColorSpan(Color.BLUE),
                    labelStart,
                    expandedContent.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            view.text = expandedContent
        } else if (view.lineCount > 5) {
            val postfix = view.context.getString(R.string.read_more)
            val hiddenClosingLabel = " $postfix"
            val truncationIndicator = "${view.context.getString(R.string.more_dots)}$hiddenClosingLabel"

            // Line index 4 is the fifth line, so this is the character offset where the visible
            // fifth line ends.
            val visibleLineEnd = view.layout.getLineVisibleEnd(4)
            // Leave room on the fifth line for the dots and the "read more" label
            val visibleContent = (visibleLineEnd - hiddenClosingLabel.length - postfix.length - 3).coerceAtLeast(0)

            view.maxLines = 5
            // The same two-space lead as the expanded form, followed by the trimmed plain text,
            // with the dots and "read more" label coloured blue.
            val faded = SpannableStringBuilder().append("  ").append(spanned.subSequence(0, visibleContent).toString())
            val labelStart = faded.length
            faded.append(truncationIndicator)
            faded.setSpan(
                    ForegroundColorSpan(Color.BLUE),
                    labelStart,
                    faded.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            view.setText(faded)
        }
    }

    /**
     * Re-checks ownership every time the screen returns, for example after coming back from
     * CheckoutActivity.
     */
    override fun onResume() {
        super.onResume()
        checkVolumePurchased()
    }

    /**
     * Posts an empty parameter map. Only a response with status true and a data object leads to
     * checkout, and optString yields an empty link when the key is absent.
     */
    private fun requestCheckoutLink() {
        val url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink"
        val postParam = HashMap<String, String>()
        NetworkManager.getInstance(context).postRequest(url, postParam, object : NetworkManager.ResponseListener {
            override fun onSuccess(response: JSONObject?) {
                if (response != null) {
                    DebugLog.debug(tag, response.toString())
                    val status = response.optBoolean("status")
                    if (status) {
                        val data = response.optJSONObject("data")
                        if (data != null) {
                            val link = data.optString("link")
                            openCheckout(link)
                        }
                    }
                }
            }

            override fun onError(error: VolleyError?) {
                Toast.makeText(context, error?.localizedMessage.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun openCheckout(link: String?) {
        // Appends a return URL ("ru") that points at this digicase's checkout page and carries the
        // app's package name as source.
        val checkoutUrl = link + "?ru=" + AppConfiguration.API_BASE_STAGING + "read/digicasecheckout/show/" + digicaseId + "?source=" + packageName
        val intent = Intent(context, CheckoutActivity::class.java)
        intent.putExtra("url", checkoutUrl)
        intent.putExtra("digicaseCheckout", true)
        startActivity(intent)
    }

    /**
     * Shows the login outcome, then fetches the profile for the current session key. It stores the
     * display name and picture under the "USER_DATA" preferences and rechecks ownership of the
     * volume.
     */
    override fun onLoginResult(b: Boolean?) {
        val message: String = if (b!!) {
            "You are now logged in"
        } else {
            "Please try later"
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        val userProfileUrl = AppConfiguration.getInstance().userProfileApi + SessionManager.getInstance().getSessionKey(context)
        NetworkManager.getInstance(context).requestJson(userProfileUrl,
                Response.Listener<JSONObject> { response ->
                    try {
                        // If the response has no data object, the call on null throws inside the
                        // try, and the exception is only printed, so the ownership recheck is
                        // skipped.
                        val data = response.optJSONObject("data")
                        val displayName = data.optString("display_name")
                        val displayPic = data.optString("image")
                        Helper.saveStringPreference(context, "USER_DATA", "USER_DISPLAY_NAME", displayName)
                        Helper.saveStringPreference(context, "USER_DATA", "USER_DISPLAY_PIC", displayPic)
                        checkVolumePurchased()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error -> Toast.makeText(context, error?.localizedMessage.toString(), Toast.LENGTH_SHORT).show() }, true)
    }

    override fun onLogoutResult(b: Boolean?) {

    }

    /**
     * Stateless error listener shared through a single companion instance. It only prints the
     * stack trace, so errors from the ownership check never reach the UI.
     */
    private class PrintStackTraceErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            error.printStackTrace()
        }

        companion object {
            val instance = PrintStackTraceErrorListener()
        }
    }

}
