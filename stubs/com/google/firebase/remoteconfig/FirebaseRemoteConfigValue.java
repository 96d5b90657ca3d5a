// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (Firebase is not served here).
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();

    int getSource();
}
