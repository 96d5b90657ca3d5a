/*
 * Shows each FileItem's file as a zoomable PhotoView loaded through Glide. A view is created when
 * the pager needs a page and removed when the pager drops it.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public List<FileItem> items;
    public Activity activity;

    public PhotoPagerAdapter(List<FileItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(activity, null);
        com.bumptech.glide.Glide.with(activity).load(items.get(position).file).into(photoView);
        container.addView(photoView);
        // The view itself serves as the page key, which is why isViewFromObject compares identity.
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Pages are always recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }

}
