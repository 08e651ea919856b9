/*
 * Shows a read-only RecyclerView list of a job seeker's work experience, each row giving company
 * name and location, job title, category, position and duration. onCreateViewHolder inflates a row
 * and looks up its six text views once per holder, and onBindViewHolder rewrites all of them each
 * time the holder is reused for a position. No click handling is wired, so rows only display data.
 */
package com.obnelio.job.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelio.job.model.JobSeekerWorkExpModel;
import com.obnelio.jobs.R;

import java.util.List;

public class JobSeekerProfileDetailWorkExpAdapter extends RecyclerView.Adapter<JobSeekerProfileDetailWorkExpAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The caller's list is kept, not copied; getItemCount and onBindViewHolder read it directly,
     * so the caller must notify the adapter after changing it.
     */
    private List<JobSeekerWorkExpModel> workExperienceList;

    private static final String TAG = JobSeekerProfileDetailWorkExpAdapter.class.getSimpleName();

    public JobSeekerProfileDetailWorkExpAdapter(Context context, List<JobSeekerWorkExpModel> list) {
        mContext = context;
        workExperienceList = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_seeker_profile_detail_work_exp_items, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobSeekerWorkExpModel model = workExperienceList.get(position);

        // All six views are rewritten on each bind, so a reused holder keeps no text from the
        // experience entry it showed before.
        holder.tvCompanyName.setText(model.getCompanyName());
        holder.tvCompanyLocation.setText(model.getCompanyLocation());
        holder.tvJobTitle.setText(model.getJobTitle());
        holder.tvJobCategory.setText(model.getJobCategory());
        holder.tvJobPosition.setText(model.getJobPosition());
        holder.tvDuration.setText(model.getDuration());
    }


    @Override
    public int getItemCount() {
        return workExperienceList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompanyName, tvCompanyLocation, tvJobTitle,
                tvJobCategory, tvJobPosition, tvDuration;

        /**
         * Views are looked up once per holder so that binding only sets text, without a layout
         * search for every row shown.
         */
        MyViewHolder(@NonNull View view) {
            super(view);

            tvCompanyName = view.findViewById(R.id.tv_job_seeker_profile_detail_work_exp_company_name);
            tvCompanyLocation = view.findViewById(R.id.tv_job_seeker_profile_detail_work_exp_company_location);
            tvJobTitle = view.findViewById(R.id.tv_job_seeker_profile_detail_work_exp_job_title);
            tvJobCategory = view.findViewById(R.id.tv_job_seeker_profile_detail_work_exp_job_category);
            tvJobPosition = view.findViewById(R.id.tv_job_seeker_profile_detail_work_exp_job_position);
            tvDuration = view.findViewById(R.id.tv_job_seeker_profile_detail_work_exp_duration);

        }
    }
}
