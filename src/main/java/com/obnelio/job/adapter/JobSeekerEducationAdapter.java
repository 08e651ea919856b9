/*
 * Shows a RecyclerView list of a job seeker's education entries, each row giving level, institute,
 * faculty, board, institute location, percentage and graduation date. onCreateViewHolder inflates
 * a row and attaches a click handler to its edit view only, and onBindViewHolder overwrites every
 * data field whenever the holder is reused. A tap on the edit view passes the adapter position
 * current at tap time to the listener, if one is set, so the caller can look the entry up in its
 * own list.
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

import com.obnelio.job.model.JobSeekerEducationModel;
import com.obnelio.jobs.R;

import java.util.List;

public class JobSeekerEducationAdapter extends RecyclerView.Adapter<JobSeekerEducationAdapter.MyViewHolder> {

    Context mContext;
    /**
     * The caller's list is kept, not copied; getItemCount and onBindViewHolder read it directly,
     * so the caller must notify the adapter after changing it.
     */
    private List<JobSeekerEducationModel> educationList;
    private OnItemClickListener mListener;

    private static final String TAG = JobSeekerEducationAdapter.class.getSimpleName();

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public JobSeekerEducationAdapter(Context context, List<JobSeekerEducationModel> list) {
        mContext = context;
        educationList = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.job_seeker_education_items, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        JobSeekerEducationModel model = educationList.get(position);

        // Each data field is set on every bind, so no text from a previously bound entry survives
        // holder reuse; the edit view is left as the layout defines it.
        holder.tvEducationLevel.setText(model.getEducationLevel());
        holder.tvInstituteName.setText(model.getInstituteName());
        holder.tvFaculty.setText(model.getFaculty());
        holder.tvEducationBoard.setText(model.getEducationBoard());
        holder.tvInstituteLocation.setText(model.getInstituteLocation());
        holder.tvPercentage.setText(model.getPercentage());
        holder.tvGraduateDate.setText(model.getGraduateDate());
    }

    @Override
    public int getItemCount() {
        return educationList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFaculty, tvInstituteLocation, tvEducationBoard,
                tvGraduateDate, tvEducationLevel, tvInstituteName, tvEdit, tvPercentage;

        MyViewHolder(@NonNull View view) {
            super(view);

            tvFaculty = view.findViewById(R.id.tv_job_seeker_education_faculty);
            tvInstituteLocation = view.findViewById(R.id.tv_job_seeker_education_institute_location);
            tvEducationBoard = view.findViewById(R.id.tv_job_seeker_education_board);
            tvGraduateDate = view.findViewById(R.id.tv_job_seeker_education_graduate_date);
            tvEducationLevel = view.findViewById(R.id.tv_job_seeker_education_education_level);
            tvInstituteName = view.findViewById(R.id.tv_job_seeker_education_institute_name);
            // The edit view is found like the other views but never filled in onBindViewHolder; it
            // only carries the click handler below.
            tvEdit = view.findViewById(R.id.tv_edit_job_seeker_education);
            tvPercentage = view.findViewById(R.id.tv_job_seeker_education_percentage);
            // Only the edit view is clickable here; mListener is read on each tap, so a null
            // listener makes the tap do nothing.
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Fetched at tap time so a moved row reports its current index;
                        // NO_POSITION appears while the holder is being removed or an update
                        // awaits layout, and those taps are dropped.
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
