/*
 * Stand-in for: Firebase Authentication's FirebaseUser (firebase-auth is not served here).
 * Only the uid, which the app reads.
 */
package com.google.firebase.auth;

/**
 * A concrete class here; Firebase's FirebaseUser is abstract.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
