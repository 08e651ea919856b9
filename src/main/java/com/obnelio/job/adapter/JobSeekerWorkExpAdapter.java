/*
 * Shows each JobSeekerWorkExpModel in the given list as a row inflated from
 * job_seeker_work_exp_items. onCreateViewHolder inflates a row, and MyViewHolder caches its eight
 * display views by id. onBindViewHolder then only copies the model's company, job, duration and
 * duty fields into those views for the bound position. A tap on a row's edit view reaches the
 * registered OnItemClickListener as that row's adapter position. No listener is set on the row
 * view itself.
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

import com.obnelio.job.model.JobSeekerWorkExpModel;
import com.obnelio.jobs.R;

import java.util.List;

public class JobSeekerWorkExpAdapter extends RecyclerView.Adapter<JobSeekerWorkExpAdapter.MyViewHolder> {

    /**
     * Looked up inside the click handler at tap time, so it can be set or replaced after rows
     * exist. While it is null, taps are ignored.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private static final String TAG = JobSeekerWorkExpAdapter.class.getSimpleName();
    Context mContext;

    private List<JobSeekerWorkExpModel> workExperienceList;

    /**
     * Stores the caller's list object itself, not a copy made here. Later changes by the caller
     * are what the adapter reads after RecyclerView is notified, and the list must not be null.
     */
    public JobSeekerWorkExpAdapter(Context mContext, List<JobSeekerWorkExpModel> workExperienceList) {
        this.mContext = mContext;
        this.workExperienceList = workExperienceList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.job_seeker_work_exp_items,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // RecyclerView only binds positions from 0 to getItemCount() minus one, which is the full
        // list size here. The get stays in range as long as the list does not change without the
        // adapter being notified.
        JobSeekerWorkExpModel jobSeekerWorkExpModel = workExperienceList.get(position);



        holder.tvCompanyName.setText(jobSeekerWorkExpModel.getCompanyName());
        holder.tvCompanyLocation.setText(jobSeekerWorkExpModel.getCompanyLocation());
        holder.tvCompanyType.setText(jobSeekerWorkExpModel.getCompanyType());
        holder.tvJobTitle.setText(jobSeekerWorkExpModel.getJobTitle());
        holder.tvJobCategory.setText(jobSeekerWorkExpModel.getJobCategory());
        holder.tvJobPosition.setText(jobSeekerWorkExpModel.getJobPosition());
        holder.tvDuration.setText(jobSeekerWorkExpModel.getDuration());
        holder.tvDutiesAndResponsibilities.setText(jobSeekerWorkExpModel.getDutyAndResponsibility());
    }

    @Override
    public int getItemCount() {
        return workExperienceList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvCompanyName, tvCompanyLocation, tvCompanyType, tvJobTitle, tvJobCategory, tvJobPosition, tvDuration, tvDutiesAndResponsibilities, tvEdit;

        MyViewHolder(View view) {
            super(view);
            tvCompanyName = view.findViewById(R.id.tv_job_seeker_work_exp_company_name);
            tvCompanyLocation = view.findViewById(R.id.tv_job_seeker_work_exp_company_location);
            tvCompanyType = view.findViewById(R.id.tv_job_seeker_work_exp_company_type);
            tvJobTitle = view.findViewById(R.id.tv_job_seeker_work_exp_job_title);
            tvJobCategory = view.findViewById(R.id.tv_job_seeker_work_exp_job_category);
            tvJobPosition = view.findViewById(R.id.tv_job_seeker_work_exp_job_position);
            tvDuration = view.findViewById(R.id.tv_job_seeker_work_exp_duration);
            tvDutiesAndResponsibilities = view.findViewById(R.id.tv_job_seeker_work_exp_duties);

            tvEdit = view.findViewById(R.id.tv_edit_job_seeker_work_exp);

            // The handler is attached once per holder, not on every bind, so it reads the position
            // when tapped instead of remembering the position the holder was last bound to.
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            Log.i(TAG, "Item Clicked at position : " + pos);
                            mListener.onItemClicked(pos);
                        }
                    }
                }
            });

        }
    }

}
