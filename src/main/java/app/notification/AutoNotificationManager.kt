package app.notification

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Automatic notifications by reading habit. Each story read counts for the My Feed categories it
 * belongs to (subscribeCategories); while a screen that reads stories is open, a sync runs every
 * sync time (minutes, from autoNotificationConfig) and keeps as the subscribed categories those
 * whose share of the counted reads reaches the score percentage. The counts and the subscribed
 * categories live in the preferences file named after this class.
 */
object AutoNotificationManager {

    private const val KEY_LAST_GUID = "last_guid"
    private const val KEY_SUBSCRIBED = "subscribed_categories"
    private const val COUNT_PREFIX = "count_"

    /**
     * Uses the main looper, so every sync runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var syncRunnable: Runnable? = null

    private fun prefs(context: Context) =
        context.getSharedPreferences(AutoNotificationManager::class.java.name, Context.MODE_PRIVATE)

    /** Counts one read of the story guid for each category id; a story read again is not counted twice in a row. */
    fun subscribeCategories(guid: String, ids: Array<String>, context: Context) {
        val prefs = prefs(context)
        // Only the last guid is kept: reading A then A counts A once, but A, B, A counts A twice.
        if (guid == prefs.getString(KEY_LAST_GUID, null)) return
        val editor = prefs.edit().putString(KEY_LAST_GUID, guid)
        // distinct makes a category listed twice in ids count only once per read.
        for (id in ids.distinct()) {
            editor.putInt(COUNT_PREFIX + id, prefs.getInt(COUNT_PREFIX + id, 0) + 1)
        }
        // One editor writes the guid and the counts together, and apply saves them in the
        // background.
        editor.apply()
    }

    /** Syncs now and then every syncTime minutes until stopSync. */
    fun startSync(context: Context, syncTime: String, scorePercentage: String) {
        // Stopping first leaves a single sync loop however often startSync is called.
        stopSync(context)
        val appContext = context.applicationContext
        // A syncTime that is not a number, or is zero or negative, falls back to 60 minutes. "15"
        // repeats every 900000 ms.
        val minutes = syncTime.toLongOrNull()?.takeIf { it > 0 } ?: 60L
        val runnable = object : Runnable {
            override fun run() {
                // A percentage that is not a number becomes 0, which subscribes every counted
                // category.
                sync(appContext, scorePercentage.toIntOrNull() ?: 0)
                // The next run is scheduled after this sync ends, one interval later.
                handler.postDelayed(this, minutes * 60_000L)
            }
        }
        syncRunnable = runnable
        // post rather than postDelayed, so the first sync runs right away.
        handler.post(runnable)
    }

    fun stopSync(context: Context) {
        syncRunnable?.let { handler.removeCallbacks(it) }
        syncRunnable = null
    }

    /** Keeps as subscribed the categories whose share of all counted reads is at least scorePercentage. */
    private fun sync(context: Context, scorePercentage: Int) {
        val prefs = prefs(context)
        val counts = prefs.all.filterKeys { it.startsWith(COUNT_PREFIX) }
            .mapKeys { it.key.removePrefix(COUNT_PREFIX) }
            .mapValues { (it.value as? Int) ?: 0 }
        val total = counts.values.sum()
        // With no reads counted, the stored subscription is left as it is.
        if (total == 0) return
        // Compared by cross-multiplying, with no division. 3 reads of 10 at 30 gives 300 >= 300,
        // so subscribed; 2 of 10 at 25 gives 200 < 250, so not.
        val subscribed = counts.filter { it.value * 100 >= scorePercentage * total }.keys
        prefs.edit().putStringSet(KEY_SUBSCRIBED, subscribed).apply()
    }
}
