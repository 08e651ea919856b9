/*
 * Shows a RecyclerView list of job posts, each row giving title, category, position, a combined
 * location, salary, qualification and an expiry date cut to its first ten characters.
 * onCreateViewHolder inflates a row and wires a click handler on its edit view only, and
 * onBindViewHolder refills every text view when the holder is reused. A tap on the edit view
 * passes the adapter position current at tap time to the listener, if one is set, so the caller
 * can find the post in its own list.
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

import com.obnelio.job.model.JobPostModel;
import com.obnelio.jobs.R;

import java.util.List;

public class JobPostAdapter extends RecyclerView.Adapter<JobPostAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The caller's list is kept, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private List<JobPostModel> jobPostList;
    private OnItemClickListener mListener;

    private static final String TAG = JobPostAdapter.class.getSimpleName();

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public JobPostAdapter(Context context, List<JobPostModel> list) {
        mContext = context;
        jobPostList = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_post_items, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobPostModel model = jobPostList.get(position);
        // Location and country are joined with a comma, so "Town" and "Land" give "Town, Land"; a
        // null part prints as "null" through Java string concatenation.
        String location = model.getLocation()+ ", " + model.getCountry();

        holder.tvJobTitle.setText(model.getTitle());
        holder.tvJobCategory.setText(model.getCategory());
        holder.tvJobPosition.setText(model.getJobPosition());
        holder.tvLocation.setText(location);
        holder.tvSalary.setText(model.getSalary());
        holder.tvQualification.setText(model.getEducationLevel());
        // Keeps only the first ten characters; getExpiredAt must be non-null and at least ten
        // characters long, or substring throws.
        holder.tvExpiredAt.setText(model.getExpiredAt().substring(0, 10));
    }

    @Override
    public int getItemCount() {
        return jobPostList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvJobTitle, tvJobCategory, tvJobPosition,
                tvLocation, tvSalary, tvQualification, tvExpiredAt, tvEdit;

        MyViewHolder(@NonNull View view) {
            super(view);

            tvJobTitle = view.findViewById(R.id.tv_job_post_job_title);
            tvJobCategory = view.findViewById(R.id.tv_job_post_job_category);
            tvJobPosition = view.findViewById(R.id.tv_job_post_job_position);
            tvLocation = view.findViewById(R.id.tv_job_post_location);
            tvSalary = view.findViewById(R.id.tv_job_post_salary);
            tvQualification = view.findViewById(R.id.tv_job_post_qualification);
            tvExpiredAt = view.findViewById(R.id.tv_job_post_expired_at);
            // Only this edit view gets a click handler; taps elsewhere on the row do nothing here.
            tvEdit = view.findViewById(R.id.tv_edit_job_post);
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Read at tap time so a moved row reports its current index; NO_POSITION
                        // appears while the holder is being removed or an update awaits layout,
                        // and those taps are dropped.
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
