/*
 * Shows premium jobs from a JobModel list as cards inflated from premium_jobs_items, limited to
 * the first Constants.LIMIT_ITEMS_NO_PREMIUM_JOBS entries. Each bind fills the experience, skills,
 * salary, views and company views and runs the deadline through ObnelioUtil.getExpiryTime. It uses
 * getJobLocationAndCountry to build the two-colour text shown in the company address view. The job
 * picture loads through Glide, and a tap on a card passes the card's adapter position to the
 * OnItemClickListener.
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

public class PremiumJobsAdapterForMainActivity extends RecyclerView.Adapter<PremiumJobsAdapterForMainActivity.MyViewHolder> {

    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private static final String TAG = PremiumJobsAdapterForMainActivity.class.getSimpleName();
    Context mContext;

    /**
     * The caller's list, used as given and must not be null. Entries past the premium cap are kept
     * but never bound, and listener positions index into this list.
     */
    private List<JobModel> premiumJobLists;

    public PremiumJobsAdapterForMainActivity(Context mContext, List<JobModel> premiumJobLists) {
        this.mContext = mContext;
        this.premiumJobLists = premiumJobLists;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.premium_jobs_items,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobModel jobModel = premiumJobLists.get(position);
        // Resolved on every bind and handed to getJobLocationAndCountry, which applies the first
        // colour to the location and the second to the country.
        int primaryColor = mContext.getResources().getColor(R.color.colorPrimary);
        int secondaryColor = mContext.getResources().getColor(R.color.colorBlue);

        // The job location and country go into the company address view.
        SpannableStringBuilder jobLocationAndCountry = getJobLocationAndCountry(jobModel, primaryColor, secondaryColor);

        String expiryTime = ObnelioUtil.getExpiryTime(jobModel.getDeadline());

        holder.tvDeadline.setText(expiryTime);
        holder.tvJobTitle.setText(jobModel.getJobTitle());
        holder.tvExperience.setText(jobModel.getExperience());
        holder.tvSkill.setText(jobModel.getSkills());
        // Set unchanged, without the "Salary: " prefix used on the plain job cards.
        holder.tvSalary.setText(jobModel.getSalary());
        holder.tvJobViews.setText(jobModel.getViews());
        holder.tvCompanyName.setText(jobModel.getCompanyName());
        holder.tvCompanyAddress.setText(jobLocationAndCountry);

        // The loading drawable shows while Glide fetches. default_job_img covers a failed load and
        // a null URL, and loading into a recycled image view replaces that view's earlier request.
        Glide.with(mContext)
                .load(jobModel.getJobPicUrl())
                .error(R.drawable.default_job_img)
                .fallback(R.drawable.default_job_img)
                .placeholder(R.drawable.loading)
                .into(holder.ivJobPic);

    }

    /**
     * Appends the location and the country, each under a ForegroundColorSpan over its full length,
     * with a bare comma and no space between them. For example, "Paris" and "France" give
     * "Paris,France", with characters 0 to 5 in primaryColor, the comma uncoloured, and 6 to 12 in
     * secondaryColor.
     */
    private SpannableStringBuilder getJobLocationAndCountry(JobModel jobModel, int primaryColor, int secondaryColor) {
        SpannableStringBuilder jobLocation = new SpannableStringBuilder();
        SpannableString job_location = new SpannableString(jobModel.getJobLocation());
        job_location.setSpan(new ForegroundColorSpan(primaryColor), 0, job_location.length(), 0);
        jobLocation.append(job_location);
        jobLocation.append(",");
        SpannableString jobCountry = new SpannableString(jobModel.getCountry());
        jobCountry.setSpan(new ForegroundColorSpan(secondaryColor), 0, jobCountry.length(), 0);
        jobLocation.append(jobCountry);

        return jobLocation;
    }

    @Override
    public int getItemCount() {

        // Returns the smaller of the list size and the cap, so onBindViewHolder never sees a
        // position at or above the cap. An empty list gives zero cards.
        if (premiumJobLists.size() > Constants.LIMIT_ITEMS_NO_PREMIUM_JOBS) return Constants.LIMIT_ITEMS_NO_PREMIUM_JOBS;

        return premiumJobLists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tvDeadline, tvJobTitle, tvExperience, tvSkill, tvSalary, tvJobViews, tvCompanyName, tvCompanyAddress;
        private ImageView ivJobPic;

        MyViewHolder(View view) {
            super(view);

            tvDeadline = view.findViewById(R.id.tv_premium_jobs_deadline);
            ivJobPic = view.findViewById(R.id.iv_premium_job_pic);
            tvJobTitle = view.findViewById(R.id.tv_premium_jobs_title);
            tvExperience = view.findViewById(R.id.tv_premium_job_experience);
            tvSkill = view.findViewById(R.id.tv_premium_jobs_skill);
            tvSalary = view.findViewById(R.id.tv_premium_jobs_salary);
            tvJobViews = view.findViewById(R.id.tv_premium_jobs_views);
            tvCompanyName = view.findViewById(R.id.tv_premium_jobs_company_name);
            tvCompanyAddress = view.findViewById(R.id.tv_premium_jobs_company_address);

            // Attached once per holder to the whole card. The position is looked up when tapped,
            // and NO_POSITION, seen while a card is being removed or before layout, is skipped.
            view.setOnClickListener(new View.OnClickListener() {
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
