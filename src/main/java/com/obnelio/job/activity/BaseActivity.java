/*
 * Wraps each subclass's layout in a shared shell made of a navigation drawer and a toolbar, and
 * wires the toolbar and drawer to the app's screens. A subclass calls setContentView with its own
 * layout. The override inflates the shell, places the subclass layout in its content frame, and
 * reads the session to decide whether the toolbar shows the profile image or the sign-in button.
 * The drawer toggle is built later, in onPostCreate, so onConfigurationChanged and onBackPressed
 * depend on setContentView having been called and onPostCreate having run. Drawer items either
 * start another activity or show a dialog fragment.
 */
package com.obnelio.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.obnelio.job.activity.employer.EmployerProfileActivity;
import com.obnelio.job.activity.jobSeeker.JobSeekerProfileActivity;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.fragment.AboutUsFragment;
import com.obnelio.job.fragment.ContactUsFragment;
import com.obnelio.job.fragment.FeedbackFragment;
import com.obnelio.job.fragment.PrivacyPolicyFragment;
import com.obnelio.job.fragment.ServicesFragment;
import com.obnelio.job.fragment.TermsOfUseFragment;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.SessionManager;
import com.obnelio.jobs.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    /**
     * Set to this activity in onCreate and left protected so subclasses can use it where a Context
     * is needed.
     */
    protected Context mContext;
    private ImageView ivObnelioIcon;
    private CircularImageView circleIvProfileImage;
    private Button btnSignIn;

    /**
     * Created in setContentView, not in onCreate, so it stays null until a subclass sets its
     * content.
     */
    SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

    }

    /**
     * Every subclass layout goes through here, so toolbar and session state are refreshed each
     * time a layout is set.
     */
    @Override
    public void setContentView(int layoutResId) {
        // Inflated with a null root so the shell is not attached to a parent yet;
        // super.setContentView below makes it the activity's content.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.nav_drawer_activity, null);

        FrameLayout content = layout.findViewById(R.id.content_frame);
        // attachToRoot is true, so the subclass layout is added straight into content_frame inside
        // the shell.
        getLayoutInflater().inflate(layoutResId, content, true);
        super.setContentView(layout);

        sessionManager = new SessionManager(getApplicationContext());
        circleIvProfileImage = findViewById(R.id.profile_image_in_toolbar);

        btnSignIn = findViewById(R.id.btn_sign_in_toolbar);

        ivObnelioIcon = findViewById(R.id.iv_obnelio_icon_main_toolbar);

        // The login id is read once here, and clickProfileImage captures this value, so the
        // profile click target reflects the session only as it was when the layout was set.
        int loginId = sessionManager.getLoginId();
        setProfilePic(loginId);
        checkForLoginState();
        initToolbar();
        clickObnelioIcon();
        clickSignInBtn();
        clickProfileImage(loginId);
    }

    private void clickObnelioIcon() {
        ivObnelioIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Glide shows the loading drawable while the session's picture URL loads, the blank profile
     * image if the URL is null (fallback), and the same image if the load fails (error).
     */
    private void setProfilePic(int loginId) {
        String imageUrl = sessionManager.getProfilePicUrl();
        Glide.with(this)
                .load(imageUrl)
                .centerCrop()
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                .placeholder(R.drawable.loading)
                .into(circleIvProfileImage);
    }

    private void clickProfileImage(final int loginTypeId) {
        circleIvProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Circular Profile Image of toolbar is clicked");
                ObnelioUtil.createClickedAnimation(v);
                // Facebook, Google and job-seeker logins open the job-seeker profile; any other
                // login id opens the employer profile.
                if (loginTypeId == Constants.FB_LOGIN_ID || loginTypeId == Constants.GOOGLE_LOGIN_ID || loginTypeId == Constants.OBNELIO_JOB_SEEKER_LOGIN_ID) {
                    Intent intent = new Intent(BaseActivity.this, JobSeekerProfileActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BaseActivity.this, EmployerProfileActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void clickSignInBtn() {
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Sign in Button is clicked");
                ObnelioUtil.createClickedAnimation(v);
                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Installs the shared toolbar as the action bar and clears title and subtitle so no title text
     * appears in it.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setTitle("");
        toolbar.setSubtitle("");


    }

    /**
     * Called from onPostCreate, after the shell views exist, so findViewById finds the drawer and
     * navigation view.
     */
    private void setUpNav() {
        drawerLayout = findViewById(R.id.main_drawer_layout);
        // Passing the toolbar makes the toggle show its drawer icon there and open or close the
        // drawer when that icon is tapped.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);

        NavigationView navigationView = findViewById(R.id.main_nav_view);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();

                if (itemId == R.id.nv_home) {
                    Log.i(TAG, "Nav Drawer: Home is clicked");
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    startActivity(intent);

                } else if (itemId == R.id.nv_latest_jobs) {
                    Log.i(TAG, "Nav Drawer: Latest Job is clicked");
                    Intent intent = new Intent(BaseActivity.this, JobsActivity.class);
                    // The key_activity extra carries a list-type string to JobsActivity; the four
                    // job-list items pass four different values: latest_job, premium_job,
                    // feature_job and nepalJobs.
                    intent.putExtra("key_activity", "latest_job");
                    startActivity(intent);

                } else if (itemId == R.id.nv_premium_jobs) {
                    Log.i(TAG, "Nav Drawer: Premium Job is clicked");
                    Intent intent = new Intent(BaseActivity.this, JobsActivity.class);
                    intent.putExtra("key_activity", "premium_job");
                    startActivity(intent);

                } else if (itemId == R.id.nv_feature_jobs) {
                    Log.i(TAG, "Nav Drawer: Feature Job is clicked");
                    Intent intent = new Intent(BaseActivity.this, JobsActivity.class);
                    intent.putExtra("key_activity", "feature_job");
                    startActivity(intent);
                } else if (itemId == R.id.nv_country) {
                    Log.i(TAG, "Nav Drawer: Country is clicked");
                    Intent intent = new Intent(BaseActivity.this, CountryActivity.class);
                    startActivity(intent);

                } else if (itemId == R.id.nv_categories) {
                    Log.i(TAG, "Nav Drawer: Categories is clicked");
                    Intent intent = new Intent(BaseActivity.this, JobCategoryActivity.class);
                    startActivity(intent);

                } else if (itemId == R.id.nv_nepal_jobs) {
                    Log.i(TAG, "Nav Drawer: Nepal Jobs is clicked");
                    Intent intent = new Intent(BaseActivity.this, JobsActivity.class);
                    intent.putExtra("key_activity", "nepalJobs");
                    startActivity(intent);

                } else if (itemId == R.id.nv_contact_us) {
                    Log.i(TAG, "Nav Drawer: Contact Us is clicked");
                    // The information items open as dialogs over the current screen rather than as
                    // new activities, each tagged with its fragment's TAG in the fragment manager.
                    DialogFragment fragment = new ContactUsFragment();
                    fragment.show(getSupportFragmentManager(), ContactUsFragment.TAG);
                } else if (itemId == R.id.nv_about_us) {
                    Log.i(TAG, "Nav Drawer: About us is clicked");
                    DialogFragment fragment = new AboutUsFragment();
                    fragment.show(getSupportFragmentManager(), AboutUsFragment.TAG);
                } else if (itemId == R.id.nv_services) {
                    Log.i(TAG, "Nav Drawer: Services is clicked");
                    DialogFragment fragment = new ServicesFragment();
                    fragment.show(getSupportFragmentManager(), ServicesFragment.TAG);
                } else if (itemId == R.id.nv_feedback) {
                    Log.i(TAG, "Nav Drawer: Feedback is clicked");
                    DialogFragment fragment = new FeedbackFragment();
                    fragment.show(getSupportFragmentManager(), FeedbackFragment.TAG);

                }else if (itemId == R.id.nv_terms_of_use) {
                    Log.i(TAG, "Nav Drawer: Terms of use is clicked");
                    DialogFragment fragment = new TermsOfUseFragment();
                    fragment.show(getSupportFragmentManager(), TermsOfUseFragment.TAG);

                }else if (itemId == R.id.nv_privacy_policy) {
                    Log.i(TAG, "Nav Drawer: Privacy Policy is clicked");
                    DialogFragment fragment = new PrivacyPolicyFragment();
                    fragment.show(getSupportFragmentManager(), PrivacyPolicyFragment.TAG);

                }


                // The drawer closes after any selection, including ids that match no branch, and
                // returning true marks the item as handled.
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        });
    }

    /**
     * Runs after onCreate and state restore, so syncState brings the toggle icon in line with the
     * drawer's restored open or closed state.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setUpNav();
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its icon after a configuration change, for example a rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only when the drawer is closed does it fall through to
        // the default back behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles visibility and clickability together, so exactly one of the sign-in button and the
     * profile image is visible and tappable.
     */
    private void checkForLoginState() {
        if (sessionManager.isLoggedIn()) {
            //show picture
            btnSignIn.setVisibility(View.GONE);
            btnSignIn.setClickable(false);

            circleIvProfileImage.setVisibility(View.VISIBLE);
            circleIvProfileImage.setClickable(true);

        } else {
            //show Sign In button
            btnSignIn.setVisibility(View.VISIBLE);
            btnSignIn.setClickable(true);

            circleIvProfileImage.setVisibility(View.GONE);
            circleIvProfileImage.setClickable(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }
}
