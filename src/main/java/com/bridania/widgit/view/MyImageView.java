/*
 * Image view whose drawing swallows any Exception or Error from the superclass. Each failure is
 * logged and its stack trace printed, so a failed draw leaves that frame unpainted instead of
 * ending the process.
 */
package com.bridania.widgit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.Logger;

public class MyImageView extends AppCompatImageView {
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.getInstance().logError(e);
            e.printStackTrace();
        } catch (Error e) {
            Logger.getInstance().logError(e);
            e.printStackTrace();
        }
    }

    public void setPosition(String channel) {
    }
}
