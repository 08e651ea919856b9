/*
 * Shows a RecyclerView list of job categories, each row giving a category name and its job count.
 * onCreateViewHolder inflates a row and wires its click handler once per holder, and
 * onBindViewHolder rewrites both text views whenever the holder is reused for a position. A tap is
 * translated to the adapter position current at tap time and handed to the listener, if one is
 * set.
 */
package com.obnelio.job.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelio.job.model.JobCategoryModel;
import com.obnelio.jobs.R;

import java.util.List;

public class JobCategoryAdapter extends RecyclerView.Adapter<JobCategoryAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The caller's list is kept, not copied; changes to it must be followed by a notify call for
     * the rows to update.
     */
    private List<JobCategoryModel> jobCategoryList;
    private OnItemClickListener mListener;

    private static final String TAG = JobCategoryAdapter.class.getSimpleName();

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public JobCategoryAdapter(Context context, List<JobCategoryModel> list) {
        mContext = context;
        jobCategoryList = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_category_items, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobCategoryModel model = jobCategoryList.get(position);

        holder.tvJobCategory.setText(model.getName());
        // String.valueOf is needed because setText with a bare int would look the number up as a
        // string resource id.
        holder.tvJobNumber.setText(String.valueOf(model.getJobsNumber()));

    }

    @Override
    public int getItemCount() {
        return jobCategoryList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvJobCategory, tvJobNumber;

        MyViewHolder(@NonNull View view) {
            super(view);

            tvJobCategory = view.findViewById(R.id.tv_job_category_name);
            tvJobNumber = view.findViewById(R.id.tv_category_jobs_number);

            // mListener is read on each tap, so setting the listener after rows exist still works
            // and a null listener ignores taps.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Fetched at tap time so moved rows report their current index;
                        // NO_POSITION occurs during removal or before a pending update is laid
                        // out, and those taps are skipped.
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
