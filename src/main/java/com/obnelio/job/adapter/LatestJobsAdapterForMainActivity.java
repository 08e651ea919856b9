/*
 * Fills the same jobs_items card layout as the full job list with JobModel entries, but shows at
 * most Constants.LIMIT_ITEMS_NO_LATEST_JOBS of them, taken from the start of the list.
 * getItemCount caps the count that RecyclerView sees, so onBindViewHolder is only asked for
 * positions below the cap and later entries are never bound. Each bind builds the coloured
 * location line, the salary text and the expiry text, fills the cached views and loads the picture
 * through Glide. A tap on a card reports its adapter position to the OnItemClickListener.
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
import com.obnelio.job.constants.Constants;
import com.obnelio.job.model.JobModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.jobs.R;

import java.util.List;

public class LatestJobsAdapterForMainActivity extends RecyclerView.Adapter<LatestJobsAdapterForMainActivity.MyViewHolder> {

    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private static final String TAG = LatestJobsAdapterForMainActivity.class.getSimpleName();
    Context mContext;

    /**
     * Kept as given and must not be null. Entries past the cap stay in the list but are never
     * shown, and positions passed to the listener index into this same list.
     */
    private List<JobModel> jobList;

    public LatestJobsAdapterForMainActivity(Context mContext, List<JobModel> jobList) {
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
        int primaryColor = mContext.getResources().getColor(R.color.colorPrimary);
        int secondaryColor = mContext.getResources().getColor(R.color.colorBlue);

        // Location and country each carry a ForegroundColorSpan over their full length, and the ",
        // " between them stays uncoloured. For example, "Paris" and "France" give "Paris, France",
        // with characters 0 to 5 in primaryColor and 7 to 13 in secondaryColor.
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
        // String.valueOf keeps setText from reading a numeric value as a resource id.
        holder.tvJobVacancy.setText(String.valueOf(jobModel.getVacancyNumber()));

        // The loading drawable shows while Glide fetches. default_job_img replaces a failed load
        // or a null URL, and a new load into a recycled view cancels the one it had before.
        Glide.with(mContext)
                .load(jobModel.getJobPicUrl())
                .error(R.drawable.default_job_img)
                .fallback(R.drawable.default_job_img)
                .placeholder(R.drawable.loading)
                .into(holder.ivJobPic);
    }

    @Override
    public int getItemCount() {

        // Returns the smaller of the list size and the cap. A list longer than the cap shows only
        // positions 0 to cap minus one, and a shorter or empty list shows all of its entries,
        // which may be none.
        if (jobList.size() > Constants.LIMIT_ITEMS_NO_LATEST_JOBS) return Constants.LIMIT_ITEMS_NO_LATEST_JOBS;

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

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at tap time because the holder may have been
                        // rebound since creation. NO_POSITION is dropped for a card that is being
                        // removed.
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
