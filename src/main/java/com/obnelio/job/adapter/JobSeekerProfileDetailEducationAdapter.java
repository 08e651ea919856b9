/*
 * Shows a read-only RecyclerView list of a job seeker's education entries, each row giving level,
 * institute, faculty, institute location, percentage and graduation date. onCreateViewHolder
 * inflates a row and looks up its text views once per holder, and onBindViewHolder rewrites all
 * six of them whenever the holder is reused for another position. No click handling is wired, so
 * rows only display data; the board value the entries carry is not shown.
 */
package com.obnelio.job.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelio.job.model.JobSeekerEducationModel;
import com.obnelio.jobs.R;

import java.util.List;

public class JobSeekerProfileDetailEducationAdapter extends RecyclerView.Adapter<JobSeekerProfileDetailEducationAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The caller's list is kept, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private List<JobSeekerEducationModel> educationList;

    private static final String TAG = JobSeekerProfileDetailEducationAdapter.class.getSimpleName();

    public JobSeekerProfileDetailEducationAdapter(Context context, List<JobSeekerEducationModel> list) {
        mContext = context;
        educationList = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_seeker_profile_detail_education_items, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobSeekerEducationModel model = educationList.get(position);

        // All six views are rewritten on each bind, so a reused holder shows nothing from the
        // entry it displayed before.
        holder.tvEducationLevel.setText(model.getEducationLevel());
        holder.tvInstituteName.setText(model.getInstituteName());
        holder.tvFaculty.setText(model.getFaculty());
        holder.tvInstituteLocation.setText(model.getInstituteLocation());
        holder.tvPercentage.setText(model.getPercentage());
        holder.tvGraduateDate.setText(model.getGraduateDate());
    }

    @Override
    public int getItemCount() {
        return educationList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFaculty, tvInstituteLocation,
                tvGraduateDate, tvEducationLevel, tvInstituteName, tvPercentage;

        /**
         * Views are looked up once here so each later bind only sets text without searching the
         * layout again.
         */
        MyViewHolder(@NonNull View view) {
            super(view);

            tvFaculty = view.findViewById(R.id.tv_job_seeker_profile_detail_education_faculty);
            tvInstituteLocation = view.findViewById(R.id.tv_job_seeker_profile_detail_education_institute_location);
            tvGraduateDate = view.findViewById(R.id.tv_job_seeker_profile_detail_education_graduate_date);
            tvEducationLevel = view.findViewById(R.id.tv_job_seeker_profile_detail_education_education_level);
            tvInstituteName = view.findViewById(R.id.tv_job_seeker_profile_detail_education_institute_name);
            tvPercentage = view.findViewById(R.id.tv_job_seeker_profile_detail_education_percentage);

        }
    }
}
