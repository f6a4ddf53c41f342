/*
 * Stand-in for: com.facebook.CallbackManager (com.facebook.android:facebook-core). The activity
 * hands it every activity result; it answers the one from the login intent (see LoginManager).
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
