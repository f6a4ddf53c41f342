/*
 * Keeps one FirebaseAnalytics and one FirebaseAuth instance per process, each created lazily on
 * first request and reused afterwards. syncAnalyticsUser signs in anonymously when no user exists
 * and then tags analytics with that user's UID. Sign-in runs asynchronously, so the user ID is set
 * some time after the call returns.
 */
package app.firebase;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseHelper {

    private static FirebaseAnalytics analytics;
    private static FirebaseAuth auth;



    /**
     * Uses the application context, so the static instance does not hold on to whichever Activity
     * asked first.
     */
    public static FirebaseAnalytics getAnalytics(Context context){
        if (analytics==null){
            analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }


        return analytics;

    }

    public static FirebaseAuth getAuth(){

        if(auth==null){
            auth = FirebaseAuth.getInstance();
        }
        return auth;
    }


    /**
     * The analytics user ID is set only after a fresh anonymous sign-in succeeds. Exceptions
     * thrown while starting sign-in are printed and swallowed, and a failed sign-in never reaches
     * the success listener.
     */
    public static void syncAnalyticsUser(final Context context){
        try {

            FirebaseAuth firebaseAuth = FirebaseHelper.getAuth();

            if (firebaseAuth != null){
                // Only when no user is signed in is the anonymous sign-in made; otherwise nothing
                // happens.
                if (firebaseAuth.getCurrentUser() == null) {
                    FirebaseAuth  auth = FirebaseAuth.getInstance();

                    auth.signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            FirebaseUser fbUser = authResult.getUser();

                            if (fbUser != null) {
                                String uid = fbUser.getUid();
                                getAnalytics(context).setUserId(uid);
                            }
                        }
                    });
                }
            }

        } catch (Exception e){
            e.printStackTrace();

        }

    }




}
