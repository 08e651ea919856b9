/*
 * Supplies the login screen's pager with two fragments, building a fresh one for whichever
 * position the pager asks for; the position alone decides between the job seeker and employer
 * login.
 */
package com.obnelio.job.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obnelio.job.constants.Constants;
import com.obnelio.job.fragment.EmployerLoginFragment;
import com.obnelio.job.fragment.JobSeekerLoginFragment;

/**
 * Pages of the login screen: 0 is the job seeker login, 1 the employer login.
 */
public class LoginFragmentAdapter extends FragmentPagerAdapter {

    public LoginFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only JOB_SEEKER_INDEX gets the job seeker fragment. Any other position falls through to
        // the employer fragment, and with getCount at 2 that is the other page.
        if (position == Constants.JOB_SEEKER_INDEX) {
            return new JobSeekerLoginFragment();
        }
        return new EmployerLoginFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
