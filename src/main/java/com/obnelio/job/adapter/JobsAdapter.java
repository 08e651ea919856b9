/*
 * Renders JobModel entries as job cards inflated from jobs_items and covers every entry in the
 * list. For each bound position, onBindViewHolder builds a two-colour location line, prefixes the
 * salary, and turns the deadline into display text through ObnelioUtil.getExpiryTime. It then
 * fills the views cached by MyViewHolder and starts a Glide load of the job picture. A tap
 * anywhere on the card reports its adapter position to the OnItemClickListener, if one is set.
 */
package com.obnelio.job.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnelio.job.model.JobModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.jobs.R;

import java.util.List;

public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.MyViewHolder> {

    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private static final String TAG = JobsAdapter.class.getSimpleName();
    Context mContext;

    private List<JobModel> jobList;

    public JobsAdapter(Context mContext, List<JobModel> jobList) {
        this.mContext = mContext;
        this.jobList = jobList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.jobs_items,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobModel jobModel = jobList.get(position);
        // Both colours are resolved from resources on every bind. The first tints the job location
        // and the second tints the country in the line built below.
        int primaryColor = mContext.getResources().getColor(R.color.colorPrimary);
        int secondaryColor = mContext.getResources().getColor(R.color.colorBlue);

        // Each part gets a ForegroundColorSpan over its own full length before it is appended, so
        // the ", " between them keeps the default colour. For example, "Paris" and "France" give
        // "Paris, France", with characters 0 to 5 in the first colour and 7 to 13 in the second.
        SpannableStringBuilder jobLocation = new SpannableStringBuilder();
        SpannableString job_location = new SpannableString(jobModel.getJobLocation());
        job_location.setSpan(new ForegroundColorSpan(primaryColor), 0, job_location.length(), 0);
        jobLocation.append(job_location);
        jobLocation.append(", ");
        SpannableString jobCountry = new SpannableString(jobModel.getCountry());
        jobCountry.setSpan(new ForegroundColorSpan(secondaryColor), 0, jobCountry.length(), 0);
        jobLocation.append(jobCountry);


        String salary = "Salary: " + jobModel.getSalary();

        String expiryTime = ObnelioUtil.getExpiryTime(jobModel.getDeadline());

        holder.tvDeadline.setText(expiryTime);
        holder.tvJobTitle.setText(jobModel.getJobTitle());
        holder.tvLocation.setText(jobLocation);
        holder.tvSalary.setText(salary);
        holder.tvJobViews.setText(jobModel.getViews());
        holder.tvCompanyName.setText(jobModel.getCompanyName());
        // Converting to a String keeps setText from treating a numeric value as a string resource
        // id.
        holder.tvJobVacancy.setText(String.valueOf(jobModel.getVacancyNumber()));

        // Glide shows the loading drawable while the request runs, and default_job_img if the load
        // fails or the URL is null. Loading into a recycled image view replaces any earlier
        // request for that view, so a stale picture does not land on a reused card.
        Glide.with(mContext)
                .load(jobModel.getJobPicUrl())
                .error(R.drawable.default_job_img)
                .fallback(R.drawable.default_job_img)
                .placeholder(R.drawable.loading)
                .into(holder.ivJobPic);
    }

    @Override
    public int getItemCount() {
        return jobList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvDeadline, tvJobTitle, tvLocation, tvSalary, tvJobViews, tvCompanyName, tvJobVacancy;
        private ImageView ivJobPic;

        MyViewHolder(final View view) {
            super(view);
            tvDeadline = view.findViewById(R.id.tv_job_deadline);
            ivJobPic = view.findViewById(R.id.iv_job_pic);
            tvJobTitle = view.findViewById(R.id.tv_job_title);
            tvLocation = view.findViewById(R.id.tv_job_location);
            tvSalary = view.findViewById(R.id.tv_job_salary);
            tvJobViews = view.findViewById(R.id.tv_job_views);
            tvCompanyName = view.findViewById(R.id.tv_job_company_name);
            tvJobVacancy = view.findViewById(R.id.tv_job_vacancy_count);

            // The listener sits on the whole card view, so a tap anywhere counts. The position is
            // read at tap time, and NO_POSITION is skipped for a card that is being removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
