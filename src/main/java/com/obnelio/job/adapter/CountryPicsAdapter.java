/*
 * Shows a RecyclerView list of countries with a picture, a name and a job count per row.
 * onCreateViewHolder inflates a row and attaches one click handler per holder, and
 * onBindViewHolder starts a Glide image load and fills the text views each time a holder is reused
 * for a position. A tap yields the adapter position current at tap time, passed to the listener
 * when one is set.
 */
package com.obnelio.job.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnelio.job.model.CountryModel;
import com.obnelio.jobs.R;

import java.util.List;

public class CountryPicsAdapter extends RecyclerView.Adapter<CountryPicsAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The caller's list is kept, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private List<CountryModel> countryList;
    private OnItemClickListener mListener;

    private static final String TAG = CountryPicsAdapter.class.getSimpleName();

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public CountryPicsAdapter(Context context, List<CountryModel> list) {
        mContext = context;
        countryList = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_pic_items, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        CountryModel model = countryList.get(position);

        // Loading into a reused ImageView replaces any earlier request for that view, so a fast
        // scroll never leaves another country's picture; the loading image shows meanwhile, and
        // the worldwide image replaces a failed load or a null URL.
        Glide.with(mContext)
                .load(model.getCountryImageUrl())
                .error(R.drawable.worldwide)
                .fallback(R.drawable.worldwide)
                .placeholder(R.drawable.loading)
                .into(holder.ivCountryPicUrl);

        holder.tvCountry.setText(model.getName());
        // String.valueOf keeps the int from being read as a string resource id by setText.
        holder.tvCountryJobNumber.setText(String.valueOf(model.getJobsNumber()));

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCountryPicUrl;
        private TextView tvCountry, tvCountryJobNumber;

        MyViewHolder(@NonNull View view) {
            super(view);
            ivCountryPicUrl = view.findViewById(R.id.iv_main_country_pic);
            tvCountry = view.findViewById(R.id.tv_main_country_name);
            tvCountryJobNumber = view.findViewById(R.id.tv_main_country_jobs_number);

            // Attached once per holder; mListener is read at tap time, so a null listener makes
            // taps do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // NO_POSITION shows up while the holder is being removed or an update
                        // awaits layout; such taps are dropped instead of reporting a stale index.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            Log.i(TAG, "Item Clicked at position : " + position);
                            mListener.onItemClicked(position);
                        }
                    }

                }
            });

        }
    }
}
