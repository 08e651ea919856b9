/*
 * Displays a read-only detail view of an employer profile built only from intent extras, with no
 * network request. onCreate binds the views and sets the toolbar, then validateIntent copies the
 * extras into fields. Only when extras exist does it call setView, which writes them to the
 * collapsing toolbar, two image views and the text labels. Each text label whose value is null,
 * empty or the literal text "null" is cleared instead. Back and up both open
 * EmployerProfileActivity.
 */
package com.obnelio.job.activity.employer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnelio.jobs.R;

public class EmployerProfileDetailActivity extends AppCompatActivity {

    private static final String TAG = EmployerProfileDetailActivity.class.getSimpleName() ;
    private TextView tvNameForAppbar,tvName,tvEmail,tvPhone,tvDescription,tvCompanyType,tvWebsite,tvRegistrationNo,tvLocation,tvLocationForAppBar,tvNoOfPosts;
    private ImageView ivProfilePic,ivCompanyPicBg;

    /**
     * Filled from extras whose keys match those put by EmployerProfileActivity's full-profile
     * click handler.
     */
    private String name,email,phone,description,companyType,website,registrationNo,location,profilePic;
    private int noOfJobPosts;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_profile_detail);

        tvNameForAppbar = findViewById(R.id.tv_employer_profile_detail_company_name_app_bar);
        tvName = findViewById(R.id.tv_employer_profile_detail_company_name);
        tvEmail = findViewById(R.id.tv_employer_profile_detail_company_email);
        ivProfilePic = findViewById(R.id.iv_employer_profile_detail_company_logo);
        ivCompanyPicBg = findViewById(R.id.iv_employer_profile_detail_company_Pic_bg);
        tvPhone = findViewById(R.id.tv_employer_profile_detail_company_phone_no);
        tvLocationForAppBar = findViewById(R.id.tv_employer_profile_detail_company_location_app_bar);
        tvLocation = findViewById(R.id.tv_employer_profile_detail_content_company_location);
        tvDescription = findViewById(R.id.tv_employer_profile_detail_company_desc);
        tvCompanyType = findViewById(R.id.tv_employer_profile_detail_organisation_type);
        tvWebsite = findViewById(R.id.tv_employer_profile_detail_website);
        tvRegistrationNo = findViewById(R.id.tv_employer_profile_detail_company_reg_no);
        tvNoOfPosts = findViewById(R.id.tv_employer_profile_detail_no_of_posts);

        // The toolbar becomes the action bar before setView sets the collapsing toolbar title.
        initToolbar();

        validateIntent();

    }

    private void validateIntent() {
        Intent intent = getIntent();
        // getExtras is null when the screen is opened with no extras; then no field is set and the
        // views keep their layout defaults.
        if (intent.getExtras() != null){
            Log.i(TAG,"Intent Extra String is not NULL");
            email = intent.getStringExtra("email");
            name = intent.getStringExtra("company_name");
            phone = intent.getStringExtra("phone");
            description = intent.getStringExtra("description");
            location = intent.getStringExtra("location");
            companyType = intent.getStringExtra("company_type");
            website = intent.getStringExtra("website");
            registrationNo = intent.getStringExtra("registration_no");
            profilePic = intent.getStringExtra("profile_pic");
            // A missing key gives 0, which is shown as "0".
            noOfJobPosts = intent.getIntExtra("no_of_job_posts",0);
            Log.i(TAG,"No of Job Posts in detail : " + noOfJobPosts);

            setView();
        }else {
            Log.w(TAG,"Intent Extra String is NULL");
        }
    }

    private void setView() {

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_employer_profile_detail);
        // The title uses name as received, without the "null" check applied to the labels below.
        collapsingToolbarLayout.setTitle(name);

        // The same picture URL goes to both the logo and the background image, with company_logo
        // used for a failed load or a null URL.
        Glide.with(EmployerProfileDetailActivity.this)
                .load(profilePic)
                .error(R.drawable.company_logo)
                .fallback(R.drawable.company_logo)
                .placeholder(R.drawable.loading)
                .into(ivProfilePic);

        Glide.with(EmployerProfileDetailActivity.this)
                .load(profilePic)
                .error(R.drawable.company_logo)
                .fallback(R.drawable.company_logo)
                .placeholder(R.drawable.loading)
                .into(ivCompanyPicBg);


        // The sender fills these values with JSONObject.optString, which turns a JSON null into
        // the text "null"; for example a null name arrives as "null" and both name labels are
        // cleared. TextUtils.isEmpty also covers a missing extra, which is null.
        if (!TextUtils.isEmpty(name) && !name.equals("null")){
            tvNameForAppbar.setText(name);
            tvName.setText(name);
        }else {
            tvNameForAppbar.setText("");
            tvName.setText("");
        }


        // Location feeds two labels, this app-bar one and the content one set further down, each
        // checked separately.
        if (!TextUtils.isEmpty(location) && !location.equals("null")){
            tvLocationForAppBar.setText(location);
        }else {
            tvLocationForAppBar.setText("");
        }

        if (!TextUtils.isEmpty(companyType) && !companyType.equals("null")){
            tvCompanyType.setText(companyType);
        }else {
            tvCompanyType.setText("");
        }

        if (!TextUtils.isEmpty(description) && !description.equals("null")){
            tvDescription.setText(description);
        }else {
            tvDescription.setText("");
        }
        if (!TextUtils.isEmpty(registrationNo) && !registrationNo.equals("null")){
            tvRegistrationNo.setText(registrationNo);
        }else {
            tvRegistrationNo.setText("");
        }

        if (!TextUtils.isEmpty(phone) && !phone.equals("null")){
            tvPhone.setText(phone);
        }else {
            tvPhone.setText("");
        }
        if (!TextUtils.isEmpty(email) && !email.equals("null")){
            tvEmail.setText(email);
        }else {
            tvEmail.setText("");
        }

        if (!TextUtils.isEmpty(website) && !website.equals("null")){
            tvWebsite.setText(website);
        }else {
            tvWebsite.setText("");
        }
        if (!TextUtils.isEmpty(location) && !location.equals("null")){
            tvLocation.setText(location);
        }else {
            tvLocation.setText("");
        }

        // Shown as text, so 3 posts give "3".
        tvNoOfPosts.setText(String.valueOf(noOfJobPosts));

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_employer_profile_detail);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Up starts a new EmployerProfileActivity without finishing this one, and that
            // instance's onCreate sends another profile request when online.
            startActivity(new Intent(EmployerProfileDetailActivity.this, EmployerProfileActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does the same but also finishes this screen.
        startActivity(new Intent(EmployerProfileDetailActivity.this, EmployerProfileActivity.class));
        finish();
    }
}
