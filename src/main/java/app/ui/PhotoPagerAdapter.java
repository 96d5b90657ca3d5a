package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class PhotoPagerAdapter extends b.c0.a.a_2 {

    public List<FileItem> items;
    public Activity activity;

    public PhotoPagerAdapter(List<FileItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int c() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean f(View view, Object object) {
        return view == object;
    }

    @Override
    public Object e(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(activity, null);
        c.e.a.g_2.h(activity).a(items.get(position).file).e(photoView);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Pages are always recreated when the data set changes
    @Override
    public int d(Object object) {
        return -2;
    }

}
