/*
 * Binds a list of JobSeekerTrainingModel entries to RecyclerView rows inflated from
 * job_seeker_training_items, with one row per list entry. RecyclerView calls onCreateViewHolder to
 * inflate a row and build a MyViewHolder, which looks up its text views once. It then calls
 * onBindViewHolder to fill those views for a given position. A tap on a row's edit view reaches
 * the OnItemClickListener as the row's current adapter position, and the caller maps that index
 * back into its own list.
 */
package com.obnelio.job.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnelio.job.model.JobSeekerTrainingModel;
import com.obnelio.jobs.R;

import java.util.List;

public class JobSeekerTrainingAdapter extends RecyclerView.Adapter<JobSeekerTrainingAdapter.MyViewHolder> {

    /**
     * Read when a tap happens, not when rows are built, so a listener set after the list is shown
     * still receives taps. While it is null, taps do nothing.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private static final String TAG = JobSeekerTrainingAdapter.class.getSimpleName();
    Context mContext;

    private List<JobSeekerTrainingModel> trainingList;

    /**
     * Keeps the caller's list object itself, so getItemCount and onBindViewHolder read whatever
     * the caller later puts in it once RecyclerView is notified. The list must not be null.
     */
    public JobSeekerTrainingAdapter(Context mContext, List<JobSeekerTrainingModel> trainingList) {
        this.mContext = mContext;
        this.trainingList = trainingList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.job_seeker_training_items,viewGroup,false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobSeekerTrainingModel jobSeekerTrainingModel = trainingList.get(position);

        // Joins the two parts with one space, so duration 6 and type Months give "6 Months". This
        // concatenated text is what the SetTextI18n suppression above covers.
        String trainingDuration = jobSeekerTrainingModel.getDuration() + " " + jobSeekerTrainingModel.getDurationType();

        holder.tvTrainingName.setText(jobSeekerTrainingModel.getName());
        holder.tvInstituteName.setText(jobSeekerTrainingModel.getInstituteName());
        holder.tvDuration.setText(trainingDuration);
        holder.tvCompletionDate.setText(jobSeekerTrainingModel.getCompletionDate());
    }

    @Override
    public int getItemCount() {
        return trainingList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTrainingName, tvInstituteName, tvDuration, tvCompletionDate, tvEdit;

        MyViewHolder(View view) {
            super(view);
            tvTrainingName = view.findViewById(R.id.tv_job_seeker_training_training_name);
            tvInstituteName = view.findViewById(R.id.tv_job_seeker_training_institute_name);
            tvDuration = view.findViewById(R.id.tv_job_seeker_training_duration);
            tvInstituteName = view.findViewById(R.id.tv_job_seeker_training_institute_name);
            tvCompletionDate = view.findViewById(R.id.tv_job_seeker_training_completion_date);
            tvEdit = view.findViewById(R.id.tv_edit_job_seeker_training);


            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The position is NO_POSITION while the row is being removed or before a
                        // layout pass, so it is checked before it is handed to the listener.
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
