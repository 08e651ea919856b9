/*
 * Login screen with a two-page ViewPager, one page for job seekers and one for employers, switched
 * by the two buttons or by swiping. Button clicks move the pager and the page-change listener
 * recolours the buttons, so the highlight stays in sync either way. On every start, a logged-in
 * session skips this screen by opening MainActivity and finishing this one. Activity results are
 * passed on to the hosted fragments.
 */
package com.obnelio.job.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.obnelio.job.adapter.LoginFragmentAdapter;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;

import java.util.List;

public class LoginActivity extends BaseLoginRegisterToolbarActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final float MIN_SCALE = 0.65f;
    private static final float MIN_ALPHA = 0.3f;

    private Button jobSeekerBtn, employerBtn;
    private ViewPager viewPager;
    /**
     * Created in onCreate, which runs before onStart, so checkForLoginState always finds it set.
     */
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new SessionManager(this);

        jobSeekerBtn = findViewById(R.id.btn_job_seeker);
        employerBtn = findViewById(R.id.btn_employer);
        viewPager = findViewById(R.id.view_pager_login);
        LoginFragmentAdapter pagerAdapter = new LoginFragmentAdapter(getSupportFragmentManager());

        // The selected tab's button gets the light blue colour and the other gets colorPrimary;
        // the job-seeker page starts selected.
        final int jobSeekerBtnColor = getResources().getColor(R.color.colorLightBlue);
        final int employerBtnColor = getResources().getColor(R.color.colorPrimary);

        jobSeekerBtn.setBackgroundColor(jobSeekerBtnColor);

        jobSeekerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobSeekerBtn.setBackgroundColor(jobSeekerBtnColor);
                employerBtn.setBackgroundColor(employerBtnColor);
                viewPager.setCurrentItem(Constants.JOB_SEEKER_INDEX);
            }
        });

        employerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colours are swapped so the employer button now carries the light blue
                // highlight.
                jobSeekerBtn.setBackgroundColor(employerBtnColor);
                employerBtn.setBackgroundColor(jobSeekerBtnColor);
                viewPager.setCurrentItem(Constants.EMPLOYER_INDEX);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                // Keeps the highlight correct when the page changes by swiping rather than by a
                // button; any page other than the job-seeker index counts as the employer page.
                if (i == Constants.JOB_SEEKER_INDEX) {
                    jobSeekerBtn.setBackgroundColor(jobSeekerBtnColor);
                    employerBtn.setBackgroundColor(employerBtnColor);
                } else {
                    jobSeekerBtn.setBackgroundColor(employerBtnColor);
                    employerBtn.setBackgroundColor(jobSeekerBtnColor);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Scales from 1 for the centred page down to 0.5 one page away
                float scaleFactor = Math.abs(Math.abs(position) - 1) / 2 + 0.5f;
                // Example: halfway through a swipe, position 0.5 gives |0.5 - 1| / 2 + 0.5 = 0.75.
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called. The result goes to every fragment in the manager, and any exception
        // while doing so is logged and stops forwarding to the remaining fragments.
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
                Log.d(TAG, "ON RESULT CALLED");
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checking in onStart repeats the check each time the screen becomes visible. MainActivity
        // is started and this activity finished, so Back from MainActivity does not return here.
        checkForLoginState();
    }

    private void checkForLoginState() {
        if (sessionManager.isLoggedIn()) {
            Log.i(TAG, "SocialLoginUser is already logged in");

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Log.i(TAG, "SocialLoginUser is not Logged in");
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike checkForLoginState, this does not finish the login screen, so it stays in
                // the back stack.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
