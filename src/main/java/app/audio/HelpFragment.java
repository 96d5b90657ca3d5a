/*
 * Shows one page of a three-page guide inside a PrivateTipsActivity, whose pager holds these
 * pages. newInstance stores the page number in the arguments, onCreate reads it into index, and
 * onCreateView uses index to pick the title, picture, button label and highlighted dot. The close
 * button finishes the host. The next button either advances the host's pager or, on its last item,
 * finishes the host. Both log a "guide" analytics event, and onClick reaches the pager through
 * getViewPager, which reads it from the host cached in onAttach or onCreateView.
 */
package app.audio;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridania.widgit.view.MyViewPager;
import com.bridania.widgit.view.ScalingImageView;

import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.self.activity.PrivateTipsActivity;

public class HelpFragment extends Fragment implements View.OnClickListener {
    /**
     * Page position from the "index" argument. The values 0, 1 and 2 each choose their own text,
     * picture and button label; any other value keeps the layout defaults and highlights no dot.
     */
    public int index;
    public Button nextButton;
    public TextView numberText;
    public MyViewPager viewPager;
    /**
     * Three page indicators, filled from dot_0 to dot_2 in onCreateView; only the one at index
     * gets the selected drawable.
     */
    public ImageView[] dots = new ImageView[3];
    public TextView titleText;
    public ScalingImageView helpImage;
    /**
     * Host activity, kept only when it is a PrivateTipsActivity and otherwise left null;
     * getViewPager reads the pager from it.
     */
    public PrivateTipsActivity tipsActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof PrivateTipsActivity) {
            this.tipsActivity = (PrivateTipsActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the fragment framework adds
        // the returned view to its container.
        View view = inflater.inflate(downloader.videodownloader.privatebrowser.R.layout.fragment_help, null);

        // Repeats the host lookup from onAttach, so tipsActivity is set before either button can
        // be clicked.
        if (getActivity() != null && getActivity() instanceof PrivateTipsActivity) {
            this.tipsActivity = (PrivateTipsActivity) getActivity();
        }

        numberText = view.findViewById(downloader.videodownloader.privatebrowser.R.id.number);
        titleText = view.findViewById(downloader.videodownloader.privatebrowser.R.id.title);
        this.helpImage = view.findViewById(downloader.videodownloader.privatebrowser.R.id.help_image);
        this.dots[0] = view.findViewById(downloader.videodownloader.privatebrowser.R.id.dot_0);
        this.dots[1] = view.findViewById(downloader.videodownloader.privatebrowser.R.id.dot_1);
        this.dots[2] = view.findViewById(downloader.videodownloader.privatebrowser.R.id.dot_2);
        this.nextButton = view.findViewById(downloader.videodownloader.privatebrowser.R.id.next);
        View close = view.findViewById(downloader.videodownloader.privatebrowser.R.id.close);

        close.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Shows the page number counted from one: index 0 shows "1" and index 2 shows "3".
        numberText.setText(index + 1 + "");

        // Text and pictures are set only while a context is available, because getString and
        // Glide.with both need one.
        if (getContext() != null) {
            switch (index) {
                case 0: {
                    // Html.fromHtml turns markup in the string resource into styled text for the
                    // title.
                    titleText.setText(Html.fromHtml(getString(downloader.videodownloader.privatebrowser.R.string.go_to_website_help)));
                    com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(downloader.videodownloader.privatebrowser.R.mipmap.help_0);
                    // dontAnimate shows the picture as soon as it loads, without a fade-in.
                    request.dontAnimate();
                    request.into(helpImage);
                    nextButton.setText(getString(downloader.videodownloader.privatebrowser.R.string.next));
                    break;
                }
                case 1: {
                    titleText.setText(Html.fromHtml(getString(downloader.videodownloader.privatebrowser.R.string.play_video)));
                    com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(downloader.videodownloader.privatebrowser.R.mipmap.help_1);
                    request.dontAnimate();
                    request.into(helpImage);
                    nextButton.setText(getString(downloader.videodownloader.privatebrowser.R.string.next));
                    break;
                }
                case 2: {
                    titleText.setText(Html.fromHtml(getString(downloader.videodownloader.privatebrowser.R.string.click_download_button)));
                    com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(downloader.videodownloader.privatebrowser.R.mipmap.help_2);
                    request.dontAnimate();
                    request.into(helpImage);
                    // Only the last page uses the done label, which matches onClick finishing the
                    // host from the pager's last item.
                    nextButton.setText(getString(downloader.videodownloader.privatebrowser.R.string.done));
                    break;
                }
            }
        }

        // For index 1, dots 0 and 2 get the unselected drawable and dot 1 gets the selected one.
        for (int i = 0; i < this.dots.length; i++) {
            if (i == index) {
                this.dots[i].setImageResource(downloader.videodownloader.privatebrowser.R.drawable.help_dot_select);
            } else {
                this.dots[i].setImageResource(downloader.videodownloader.privatebrowser.R.drawable.help_dot_unselect);
            }
        }
        return view;
    }

    /**
     * Stores the page under the "index" key that onCreate reads back. Arguments are kept when the
     * system re-creates the fragment, so the page survives re-creation.
     */
    public static HelpFragment newInstance(int index) {
        HelpFragment fragment = new HelpFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the host's pager on first use and keeps it for later calls. Returns null while no
     * PrivateTipsActivity host is cached.
     */
    public MyViewPager getViewPager() {
        if (this.viewPager == null && this.tipsActivity != null) {
            this.viewPager = this.tipsActivity.viewPager;
        }
        return this.viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments, or a missing key, leave index at 0, which is the first page.
            index = getArguments().getInt("index", 0);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case downloader.videodownloader.privatebrowser.R.id.close: {
                // Close ends the whole guide by finishing the host activity, then logs the event.
                getActivity().finish();
                DownloadFileUtils.logEvent(getContext(), "guide", "直接关闭");
                break;
            }
            case downloader.videodownloader.privatebrowser.R.id.next: {
                // On the last item, for example item 2 when getCount() returns 3, next finishes the host
                // instead of paging.
                if (getViewPager().getCurrentItem() == getViewPager().getAdapter().getCount() - 1) {
                    getActivity().finish();
                    DownloadFileUtils.logEvent(getContext(), "guide", "最后一个");
                } else {
                    // Moves one page forward with a smooth scroll and logs the step.
                    getViewPager().setCurrentItem(getViewPager().getCurrentItem() + 1, true);
                    DownloadFileUtils.logEvent(getContext(), "guide", "点击下一个");
                }
                break;
            }
        }
    }
}
