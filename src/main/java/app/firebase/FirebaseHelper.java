package app.firebase;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.e_2;
import com.google.firebase.auth.k;

/**
 * Holds lazily created Firebase singletons shared by the whole process; the null checks are
 * unsynchronized, so a first call racing on two threads may fetch the instance twice.
 */
public class FirebaseHelper {

    private static FirebaseAnalytics analytics;
    private static FirebaseAuth auth;



    public static FirebaseAnalytics getAnalytics(Context context){
        if (analytics==null){
            // The application context is used so the cached instance does not keep a short-lived
            // activity alive.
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


    public static void syncAnalyticsUser(final Context context){
        try {

            FirebaseAuth firebaseAuth = FirebaseHelper.getAuth();

            if (firebaseAuth != null){
                // Only when e() returns null is the i() call made; otherwise nothing happens.
                if (firebaseAuth.e() == null) {
                    FirebaseAuth  auth = FirebaseAuth.getInstance();

                    auth.i().i(new OnSuccessListener<e_2>() {
                        @Override
                        public void onSuccess(e_2 authResult) {
                            k fbUser = authResult.P0();

                            if (fbUser != null) {
                                String uid = fbUser.J1();
                                // Runs later on success, so the context passed in must still be
                                // usable then.
                                getAnalytics(context).b(uid);
                            }
                        }
                    });
                }
            }

        } catch (Exception e){
            // Any exception here is only printed; callers never learn the sync failed.
            e.printStackTrace();

        }

    }




}
