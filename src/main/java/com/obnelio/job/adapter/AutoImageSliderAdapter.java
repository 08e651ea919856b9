/*
 * Feeds a ViewPager with one page per advertisement, each page an inflated layout whose image
 * Glide loads from that ad's picture URL. The pager calls getCount for the page total,
 * instantiateItem to build and attach a page, isViewFromObject to match a page to its key, and
 * destroyItem to detach it; the page view itself serves as that key. A tap on a page passes its
 * list position to whatever listener is set at tap time, so the listener may be set before or
 * after pages are built.
 */
package com.obnelio.job.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obnelio.job.model.AdvertisementModel;
import com.obnelio.jobs.R;

import java.util.List;

public class AutoImageSliderAdapter extends PagerAdapter {

    private static final String TAG = AutoImageSliderAdapter.class.getSimpleName();
    /**
     * The caller's list is kept, not copied, so additions or removals by the caller change
     * getCount directly.
     */
    private List<AdvertisementModel> autoSlideImageUrlList;
    private Context context;

    private OnAdItemClickListener mListener;

    public AutoImageSliderAdapter(Context context, List<AdvertisementModel> autoSlideImageUrlList) {

        this.context = context;
        this.autoSlideImageUrlList = autoSlideImageUrlList;
    }

    public interface OnAdItemClickListener {
        void onAdItemClicked(int position);
    }

    public void setOnAdItemClickListener(OnAdItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return autoSlideImageUrlList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String imageUrl = autoSlideImageUrlList.get(position).getAdPicUrl();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.image_slider_item, container, false);
        ImageView imageView = imageLayout.findViewById(R.id.iv_image_auto_slider);

        // Tying the request to the page view means Glide follows that view's lifecycle; the
        // loading image shows meanwhile, a failed load shows the error image, and a null URL goes
        // straight to the fallback.
        Glide.with(imageLayout)
                .load(imageUrl)
                .error(R.drawable.error)
                .fallback(R.drawable.error)
                .placeholder(R.drawable.loading)
                .into(imageView);

        // position is fixed when the page is built, while mListener is read on each tap, so a null
        // listener simply ignores the tap.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null)
                {
                    Log.i(TAG, "Item Clicked at position : "+ position);
                    mListener.onAdItemClicked(position);
                }
            }
        });

        ((ViewPager) container).addView(imageLayout, 0);
        // This view is the key object that isViewFromObject and destroyItem receive later.
        return imageLayout;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
