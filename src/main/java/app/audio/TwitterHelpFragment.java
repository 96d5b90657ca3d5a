/*
 * Shows one page of a download guide inside a view pager owned by PrivateTwitterActivity.
 * newInstance stores the page index in the arguments, onCreate reads it back, and onCreateView
 * inflates the layout, sets the text, image, buttons and indicator dots for that index, and sends
 * clicks to onClick. A click on close, next or previous either finishes the host activity or moves
 * the pager by one page, and each click logs an event tagged with guideName. The pager is taken
 * lazily from the host activity, so the fragment must be attached to a PrivateTwitterActivity
 * before next or previous is clicked.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.DownloadFileUtils;

import com.bridania.widgit.view.MyViewPager;
import com.bridania.widgit.view.ScalingImageView;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateTwitterActivity;

import util.StringUtils;

public class TwitterHelpFragment extends Fragment implements View.OnClickListener {
   /**
    * One indicator dot per guide page; onCreateView gives the dot at pageIndex the checked image.
    */
   public ImageView[] dots = new ImageView[3];
   public PrivateTwitterActivity activity;
   public TextView numberText;
   public TextView titleText;
   public Button nextButton;
   public LinearLayout twitterLayout;
   public RelativeLayout previousLayout;
   public TextView stepText;
   public ScalingImageView helpImage;
   /**
    * Zero-based page from the "index" argument: 0 is the intro page, and 1 and 2 show help images;
    * it stays 0 when there are no arguments.
    */
   public int pageIndex;
   /**
    * When true, onCreateView switches the logo, texts, images and event tag, and hides the third
    * dot.
    */
   public boolean isInstagram;
   public String guideName;
   /**
    * Cached by getViewPager the first time the host activity is known.
    */
   public MyViewPager viewPager;

   @Override
   public void onAttach(Activity hostActivity) {
      super.onAttach(hostActivity);
      if (hostActivity != null && (hostActivity instanceof PrivateTwitterActivity)) {
         this.activity = (PrivateTwitterActivity) hostActivity;
      }
   }

   /**
    * The index goes into the argument bundle rather than a field, so onCreate can read it back
    * even after the fragment is recreated.
    */
   public static TwitterHelpFragment newInstance(int index) {
      TwitterHelpFragment twitterHelpFragment = new TwitterHelpFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("index", index);
      twitterHelpFragment.setArguments(bundle);
      return twitterHelpFragment;
   }

   /**
    * Copies the host's pager on the first call where activity is set; until then it returns null.
    */
   public MyViewPager getViewPager() {
      if (this.viewPager == null && this.activity != null) {
         this.viewPager = this.activity.viewPager;
      }
      return this.viewPager;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      if (getArguments() != null) {
         this.pageIndex = getArguments().getInt("index");
      }
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
      View rootView = layoutInflater.inflate(R.layout.fragment_twitter_help, null);
      // Sets the host again here, in case onAttach did not set it.
      if (getActivity() != null && getActivity() instanceof PrivateTwitterActivity) {
         this.activity = (PrivateTwitterActivity) getActivity();
      }
      rootView.setBackgroundColor(getResources().getColor(R.color.drawer_background_dark));
      // Fixed when the view is built, so every event logged in onClick uses this tag.
      this.guideName = this.isInstagram ? "instagram guide" : "twitter guide";
      this.numberText = rootView.findViewById(R.id.number);
      this.titleText = rootView.findViewById(R.id.title);
      this.helpImage = (ScalingImageView) rootView.findViewById(R.id.help_image);
      this.dots[0] = rootView.findViewById(R.id.dot_0);
      this.dots[1] = rootView.findViewById(R.id.dot_1);
      this.dots[2] = rootView.findViewById(R.id.dot_2);
      this.twitterLayout = rootView.findViewById(R.id.twitter_layout);
      this.previousLayout = rootView.findViewById(R.id.previous_layout);
      this.stepText = rootView.findViewById(R.id.tv_two_steps);
      this.nextButton = rootView.findViewById(R.id.next);
      // The Instagram guide hides the third dot, leaving two dots visible.
      if (this.isInstagram) {
         ((ImageView) rootView.findViewById(R.id.iv_logo)).setImageResource(R.mipmap.instagram);
         this.dots[2].setVisibility(View.GONE);
      }
      rootView.findViewById(R.id.close).setOnClickListener(this);
      this.previousLayout.setOnClickListener(this);
      this.nextButton.setOnClickListener(this);
      // Shows the page index as text, for example "2" on page 2; the intro page hides it below.
      TextView textView = this.numberText;
      StringBuilder numberBuilder = StringUtils.newBuilder("");
      numberBuilder.append(this.pageIndex);
      textView.setText(numberBuilder.toString());
      // Page content is set only while a context is available; the dots below are updated in
      // either case.
      if (getContext() != null) {
         // Intro page: explanatory text only, with no number, image or previous button, and the
         // button reads next.
         if (this.pageIndex == 0) {
            this.numberText.setVisibility(View.INVISIBLE);
            this.stepText.setText(Html.fromHtml(getString(this.isInstagram ? R.string.how_to_download_instagram_color : R.string.two_steps_complete_download)));
            this.helpImage.setVisibility(View.INVISIBLE);
            this.previousLayout.setVisibility(View.GONE);
            this.nextButton.setText(getString(R.string.next));
         } else if (this.pageIndex == 1) {
            // On the Instagram guide's page 1 the number is removed from the layout and the button
            // reads got it.
            if (this.isInstagram) {
               this.numberText.setVisibility(View.GONE);
               this.titleText.setText(Html.fromHtml(getString(R.string.click_dot_copy_link)));
               // dontAnimate makes the help image appear without a transition.
               com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(R.mipmap.instagram_help_0);
               request.dontAnimate();
               request.into(this.helpImage);
               this.nextButton.setText(getString(R.string.got_it));
            } else {
               this.titleText.setText(Html.fromHtml(getString(R.string.click_share_copy_link)));
               com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(R.mipmap.twitter_help_0);
               request.dontAnimate();
               request.into(this.helpImage);
               this.nextButton.setText(getString(R.string.next));
            }
            // Pages 1 and 2 show the previous button and hide the header layout that the intro
            // page uses.
            this.previousLayout.setVisibility(View.VISIBLE);
            this.twitterLayout.setVisibility(View.GONE);
         } else if (this.pageIndex == 2) {
            // Page 2 always loads the second Twitter image, whatever isInstagram is.
            this.titleText.setText(Html.fromHtml(getString(R.string.click_download_button)));
            com.bumptech.glide.DrawableTypeRequest request = com.bumptech.glide.Glide.with(getContext()).load(R.mipmap.twitter_help_1);
            request.dontAnimate();
            request.into(this.helpImage);
            this.previousLayout.setVisibility(View.VISIBLE);
            this.nextButton.setText(getString(R.string.got_it));
            this.twitterLayout.setVisibility(View.GONE);
         }
      }
      // Checks only the dot whose index equals pageIndex; for example, page 1 gives plain,
      // checked, plain. An index outside 0 to 2 leaves every dot plain. The view is returned once
      // all three dots are set.
      int dotIndex = 0;
      while (true) {
         ImageView[] dotViews = this.dots;
         if (dotIndex >= dotViews.length) {
            return rootView;
         }
         if (dotIndex == this.pageIndex) {
            dotViews[dotIndex].setImageResource(R.mipmap.ic_pager_index_checked);
         } else {
            dotViews[dotIndex].setImageResource(R.mipmap.ic_pager_index);
         }
         dotIndex++;
      }
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      // Close finishes the host from any page and logs the event.
      if (id == R.id.close) {
         getActivity().finish();
         DownloadFileUtils.logEvent(getContext(), this.guideName, "直接关闭");
      } else if (id == R.id.next) {
         // When the current item equals getCount() minus one, next finishes the host; otherwise it calls
         // setCurrentItem with the following index.
         if (getViewPager().getCurrentItem() == getViewPager().getAdapter().getCount() - 1) {
            // For example, with an adapter count of 3, a click on item 2 finishes the host, and a
            // click on item 1 moves to item 2.
            getActivity().finish();
            DownloadFileUtils.logEvent(getContext(), this.guideName, "最后一个");
         } else {
            // Passing true makes the pager scroll smoothly to the next page.
            getViewPager().setCurrentItem(getViewPager().getCurrentItem() + 1, true);
            DownloadFileUtils.logEvent(getContext(), this.guideName, "点击下一个");
         }
      } else if (id == R.id.previous_layout) {
         // Moves back one page, for example from 2 to 1; the intro page hides this button, so
         // there is no move from 0.
         DownloadFileUtils.logEvent(getContext(), this.guideName, "点击向前");
         getViewPager().setCurrentItem(getViewPager().getCurrentItem() - 1, true);
      }
   }
}
