/*
 * Starts an activity that finishes itself as soon as it is created. The static instance field set
 * in onCreate makes later start requests return that instance instead of launching again.
 */
package com.bridania.widgit.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CommonAdActivity extends AppCompatActivity {
    public static CommonAdActivity instance;

    public static Activity startCommonAdActivity(Activity activity) {
        // Once any instance has been created, no further start is made.
        if (instance != null) return instance;
        Intent intent = new Intent();
        intent.putExtra("restart", true);
        intent.setComponent(new ComponentName(activity.getApplicationContext(), CommonAdActivity.class));
        activity.startActivity(intent);
        // Returns the caller's activity when a start was just requested.
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = CommonAdActivity.this;
        instance.finish();
    }

}
