/*
 * Keeps the signed-in user's profile and session values in one private SharedPreferences file.
 * Each property reads its key on every access and writes it with apply. The in-memory value
 * therefore changes at once, while the disk write happens in the background. When a key is absent,
 * string getters return "", userCredits returns 0 and isUserLoggedIn returns false. saveSsoLogin
 * writes all the session fields in one call and derives the logged-in flag from the user id and
 * the access token.
 */
package com.ralvotor.whitelabel.other.utilities

import android.content.Context
import android.content.SharedPreferences
import app.logging.DebugLog
import com.ralvotor.whitelabel.dainikprabhat.R

class UserPreferences

    (context: Context) {

    // The file name is the app_name string plus "-pref", so every instance in the same app reads
    // and writes the same values.
    private val preferences: SharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name) + "-pref", Context.MODE_PRIVATE)

    // Storing null through putString removes the key, so a later read returns "" rather than null.
    // The other string properties behave the same way.
    var accessToken: String?
        get() = preferences.getString(PREF_KEY_ACCESS_TOKEN, "")
        set(accessToken) = preferences.edit().putString(PREF_KEY_ACCESS_TOKEN, accessToken).apply()

    var userCredits: Int
        get() = preferences.getInt(PREF_KEY_USER_CREDITS, 0)
        set(userCredits) = preferences.edit().putInt(PREF_KEY_USER_CREDITS,userCredits).apply()


    var currentUserEmail: String?
        get() = preferences.getString(PREF_KEY_CURRENT_USER_EMAIL, "")
        set(currentUserEmail) = preferences.edit().putString(PREF_KEY_CURRENT_USER_EMAIL, currentUserEmail).apply()

    var currentUserFirstName: String?
        get() = preferences.getString(PREF_KEY_CURRENT_USER_FIRST_NAME, "")
        set(currentUserId) = preferences.edit().putString(PREF_KEY_CURRENT_USER_FIRST_NAME, currentUserId).apply()

    var currentUserLastName: String?
        get() = preferences.getString(PREF_KEY_CURRENT_USER_LAST_NAME, "")
        set(currentUserId) = preferences.edit().putString(PREF_KEY_CURRENT_USER_LAST_NAME, currentUserId).apply()

    var isUserLoggedIn: Boolean
        get() = preferences.getBoolean(PREF_KEY_USER_LOGGED_IN_MODE, false)
        set(isLoggedIn) = preferences.edit().putBoolean(PREF_KEY_USER_LOGGED_IN_MODE, isLoggedIn).apply()

    var currentUserMobile: String?
        get() = preferences.getString(PREF_KEY_CURRENT_USER_MOBILE, "")
        set(currentUserMobileNumber) = preferences.edit().putString(PREF_KEY_CURRENT_USER_MOBILE, currentUserMobileNumber).apply()


    var currentUserProfileImage: String?
        get() = preferences.getString(PREF_KEY_CURRENT_USER_PROFILE_IMAGE, "")
        set(currentUserProfileImage) = preferences.edit().putString(PREF_KEY_CURRENT_USER_PROFILE_IMAGE, currentUserProfileImage).apply()

    var userSessionKey: String?
        get() = preferences.getString(PREF_KEY_USER_SESSION_KEY, "")
        set(currentUserSessionKey) = preferences.edit().putString(PREF_KEY_USER_SESSION_KEY, currentUserSessionKey).apply()

    // Built fresh from the two stored names on each read. With only the first name stored it ends
    // in a trailing space, and with neither stored it is a single space.
    val fullName: String
        get() = currentUserFirstName + " " + currentUserLastName

    var currentUserId: String?
        get() = preferences.getString(PREF_KEY_CURRENT_USER_ID, "")
        set(currentUserId) = preferences.edit().putString(PREF_KEY_CURRENT_USER_ID, currentUserId).apply()

    companion object {
        private const val PREF_KEY_CURRENT_USER_ID = "PREF_KEY_CURRENT_USER_ID"
        private const val PREF_KEY_CURRENT_USER_EMAIL = "PREF_KEY_CURRENT_USER_EMAIL"
        private const val PREF_KEY_CURRENT_USER_FIRST_NAME = "PREF_KEY_CURRENT_USER_FIRST_NAME"
        private const val PREF_KEY_USER_LOGGED_IN_MODE = "PREF_KEY_USER_LOGGED_IN_MODE"
        private const val PREF_KEY_CURRENT_USER_LAST_NAME = "PREF_KEY_CURRENT_USER_LAST_NAME"
        private const val PREF_KEY_CURRENT_USER_MOBILE = "PREF_KEY_CURRENT_USER_MOBILE"
        private const val PREF_KEY_CURRENT_USER_PROFILE_IMAGE = "PREF_KEY_CURRENT_USER_PROFILE_IMAGE"
        private const val PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN"
        private const val PREF_KEY_USER_CREDITS = "PREF_KEY_USER_CREDITS"
        private const val PREF_KEY_USER_SESSION_KEY = "PREF_KEY_USER_SESSION_KEY"
    }

    // Every argument overwrites its stored value, so a null or omitted field clears what an
    // earlier login left behind. The result is the logged-in flag as stored.
    fun saveSsoLogin(
        sessionKey: String?,
        userId: String?,
        accessToken: String?,
        firstName: String?,
        lastName: String?,
        email: String?,
        mobile: String?,
        profileImage: String?
    ): Boolean {
        this.userSessionKey=sessionKey
        this.currentUserId=userId
        this.accessToken=accessToken
        this.currentUserEmail= email
        this.currentUserFirstName= firstName
        this.currentUserLastName= lastName
        this.currentUserMobile= mobile
        this.currentUserProfileImage= profileImage
        // The user id is written to the debug log under the "SsoLoginActivity" tag.
        DebugLog.debug("SsoLoginActivity","userId : "+userId)

        // Both values must be non-null and non-empty. For example, userId "42" with an accessToken
        // of "" stores false.
        if (!userId.isNullOrEmpty() && !accessToken.isNullOrEmpty())
            this.isUserLoggedIn = true
        else
            this.isUserLoggedIn=false

        // This is read back through the getter. apply has already updated the in-memory value, so
        // it returns the flag just written.
        return isUserLoggedIn
    }


}
