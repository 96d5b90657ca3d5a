// Stand-in for the Play services Tasks API (used only with the Firebase stand-ins here, which are not served): OnSuccessListener.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
