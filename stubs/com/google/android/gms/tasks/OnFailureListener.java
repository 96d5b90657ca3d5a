// Stand-in for the Play services Tasks API (used only with the Firebase stand-ins here, which are not served): OnFailureListener.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
