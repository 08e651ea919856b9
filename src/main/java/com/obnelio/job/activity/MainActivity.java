/*
 * Builds the app's home screen. On create it checks connectivity, binds its views, then queues
 * five independent Volley GET requests: ads, country flags, latest jobs, premium jobs and the
 * contact footer. Their listeners fill shared scratch fields, build model objects into append-only
 * lists and attach adapters to the ad slider and three RecyclerViews. Clicks on tiles, "see all"
 * links and the search field open other activities, and a click on a job row passes that job's
 * fields to JobDetailActivity as extras. A java.util.Timer advances the ad slider until onDestroy
 * cancels it, onRestart replaces the screen with a fresh instance, and back must be pressed twice
 * to leave.
 */
package com.obnelio.job.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obnelio.job.adapter.AutoImageSliderAdapter;
import com.obnelio.job.adapter.CountryPicsAdapter;
import com.obnelio.job.adapter.LatestJobsAdapterForMainActivity;
import com.obnelio.job.adapter.PremiumJobsAdapterForMainActivity;
import com.obnelio.job.fragment.InternetErrorFragment;
import com.obnelio.job.model.AdvertisementModel;
import com.obnelio.job.model.CountryModel;
import com.obnelio.job.model.JobModel;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.MySingleton;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseActivity, from which it uses sessionManager for the login check and for the bearer
 * token sent in the ad and job request headers.
 */
public class MainActivity extends BaseActivity {

    // LOG TAG
    private static final String TAG = MainActivity.class.getSimpleName();

    // Declare Variables
    private RelativeLayout llCountry, llFeatures, llCategories;
    private TextView tvSeeAllPremiumJobs, tvSeeAllLatestJobs, tvFooterLocation, tvFooterPhoneNumber, tvFooterEmail;
    private RecyclerView premiumJobRecyclerView, latestJobRecyclerView, countryPicsRecyclerView;
    /**
     * Built lazily by showProgressDialog and dismissed from both onStop and onDestroy.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Scratch fields from here down are overwritten for each array element while a response is
     * parsed. Each element's values go into a new model object before the next element is read, so
     * only the lists hold per-item data.
     */
    private int id;
    private String jobTitle;
    private String jobPosition;
    private String jobPosting;
    private String educationLevel;
    private String companyName;
    private String country;
    private String jobLocation;
    private String salary;
    private String deadline;
    private String experience;
    private String description;
    private String vacancyNumber;
    private String jobPicUrl;
    private String skills;
    private String countryPicsUrl;
    private String countryName;
    /**
     * Set to the length of a country's jobs array, so a country whose jobs array has three entries
     * carries 3.
     */
    private int jobVacancyNumber;
    private int countryId;
    private String views;
    private String jobCategory;
    private String companyPhone;
    private String companyPic;
    private String adLink;
    private String footerLocation;
    private String footerPhoneNumber;
    private String footerEmail;
    private CountryModel countryModel;
    private JobModel jobModel;
    /**
     * These lists are append-only: each successful response adds to them and nothing here clears
     * them. Adapters and click handlers use the same list instance, so a clicked position is an
     * index into it.
     */
    private List<JobModel> premiumJobLists = new ArrayList<>();
    private List<JobModel> latestJobLists = new ArrayList<>();
    private List<CountryModel> countryList = new ArrayList<>();

    // Declare Auto Slide ImageSlider Variables
    private ViewPager viewPager;
    private TabLayout indicator;
    /**
     * Filled from the ads response in response order; SliderTimer reads its size to know when to
     * wrap back to the first page.
     */
    private List<AdvertisementModel> autoSlideImageUrlList = new ArrayList<>();
    private int adId;
    private String adPicUrl;
    /**
     * Set by the first back press and reset by a delayed Handler task two seconds later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Stays null until an ads response arrives with a non-empty array, which is why onDestroy
     * checks it before cancelling.
     */
    private Timer timer;
    private EditText etSearchView;
    private String jobPostedOn;
    /**
     * Scratch applied flag shared by both job-parsing loops; it starts false and is assigned only
     * while the session is logged in.
     */
    private boolean isAlreadyApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the connectivity check, so an offline start still shows this
        // screen's layout under the error dialog.
        setContentView(R.layout.activity_main);

        // Check for Internet Connection
        if (isOffline()) {
            // Offline path: no view is bound, no listener is attached and no request is queued.
            // onDestroy still runs later, and it touches only the dialog and the timer, both of
            // which it null-checks.
            return;
        }

        // Initialization
        llCountry = findViewById(R.id.main_rl_country);
        llFeatures = findViewById(R.id.main_rl_features);
        llCategories = findViewById(R.id.main_rl_categories);
        tvSeeAllPremiumJobs = findViewById(R.id.main_see_all_premium_jobs);
        tvSeeAllLatestJobs = findViewById(R.id.main_see_all_latest_jobs);
        premiumJobRecyclerView = findViewById(R.id.main_rv_premium_jobs);
        latestJobRecyclerView = findViewById(R.id.main_rv_jobs);
        countryPicsRecyclerView = findViewById(R.id.rv_main_countries);
        viewPager = findViewById(R.id.viewPager_auto_slider);
        indicator = findViewById(R.id.indicator_auto_slider);
        etSearchView = findViewById(R.id.et_main_search_view);
        tvFooterLocation = findViewById(R.id.footer_location);
        tvFooterEmail = findViewById(R.id.footer_email);
        tvFooterPhoneNumber = findViewById(R.id.footer_phone_number);

        // API Call
        setUpAutoImageSlider();
        // These calls only queue requests; responses come back later in whatever order the network
        // delivers them. Each listener fills only its own list and view, so the order of these
        // calls does not fix the order of results.
        getCountryPicsInfo();
        getLatestJobsInfo();
        getPremiumJobsInfo();

        // On Click Methods
        clickCountry();
        clickFeatures();
        clickCategories();
        clickSeeAllLatestJobs();
        clickSeeAllPremiumJobs();
        clickSearch();
        getFooter();

    }

    // Method for Checking Internet Connection
    private boolean isOffline() {
        // Returns true when offline, after showing the dialog; onCreate reads true as "stop".
        if (!ObnelioUtil.isOnline(MainActivity.this)) {
            Log.i(TAG, "No Internet Connection");
            // Call DialogFragment
            InternetErrorFragment dialogFragment = new InternetErrorFragment();
            // The fragment is shown under InternetErrorFragment.TAG.
            dialogFragment.show(getSupportFragmentManager(), InternetErrorFragment.TAG);
            return true;
        }
        return false;
    }

    // Method for getting Footer Information
    private void getFooter() {
        // Sends a GET to the contact-us endpoint with an empty JSON body and, unlike the ad and
        // job requests, without an Authorization header.
        JSONObject jsonObject = new JSONObject();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.GET_CONTACT_US_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optBoolean gives false and optInt gives 0 for a missing key, so a reply without
                // status_code fails the success check instead of throwing.
                boolean error = response.optBoolean("error");
                int status = response.optInt("status_code");
                Log.i(TAG, "key status : " + status);

                if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");

                    // The data object supplies address, phone_number and email. optString turns
                    // any absent key into an empty string, which then blanks the matching footer
                    // text.
                    JSONObject jsonObject = response.optJSONObject("data");
                    footerLocation = jsonObject.optString("address");
                    footerPhoneNumber = jsonObject.optString("phone_number");
                    footerEmail = jsonObject.optString("email");
                    // call method for setting up footer
                    setFooterView();

                } else {
                    Log.e(TAG, "Error Status :" + error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Getting Education Info: " + error.getMessage());
                // Network failures here are also toasted, while the other requests' error
                // listeners only log.
                ObnelioUtil.displayErrorToast("Connection Failed :" + error.getMessage(), MainActivity.this);
            }
        });
        // The request is handed to the shared queue from MySingleton; the listeners above run when
        // it completes.
        MySingleton.getInstance(MainActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    // Method for Setting Footer View
    private void setFooterView() {
        // Called only from the footer success branch, after all three footer fields have been
        // filled from the response.
        tvFooterLocation.setText(footerLocation);
        tvFooterPhoneNumber.setText(footerPhoneNumber);
        tvFooterEmail.setText(footerEmail);
    }

    // Method for On Click Search
    private void clickSearch() {
        // A click on the search field opens SearchActivity; no text is read from the field here.
        etSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load Search Activity
                loadSearchActivity();
            }
        });
    }

    // Method for Load Search Activity
    private void loadSearchActivity() {
        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    // Method for On Click See All Premium Jobs
    private void clickSeeAllPremiumJobs() {
        tvSeeAllPremiumJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile and link click plays ObnelioUtil's click animation on the tapped view
                // before starting the next activity.
                ObnelioUtil.createClickedAnimation(v);
                Intent intent = new Intent(MainActivity.this, JobsActivity.class);
                // The key_activity value distinguishes this launch from the other JobsActivity
                // launches in this file, which pass "latest_job", "feature_job" and "country_pic".
                intent.putExtra("key_activity", "premium_job");
                startActivity(intent);
            }
        });
    }

    // Method for on Click See All Latest Jobs
    private void clickSeeAllLatestJobs() {
        tvSeeAllLatestJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                Intent intent = new Intent(MainActivity.this, JobsActivity.class);
                // Same target as the premium link, told apart only by the key_activity value.
                intent.putExtra("key_activity", "latest_job");
                startActivity(intent);
            }
        });
    }

    // Method for On Click Categories
    private void clickCategories() {
        llCategories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                // Opens JobCategoryActivity with no extras.
                Intent intent = new Intent(MainActivity.this, JobCategoryActivity.class);
                startActivity(intent);
            }
        });
    }

    // Method for On Click Features
    private void clickFeatures() {
        llFeatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                Log.i(TAG, "Feature Job is clicked");
                Intent intent = new Intent(MainActivity.this, JobsActivity.class);
                intent.putExtra("key_activity", "feature_job");
                startActivity(intent);
            }
        });
    }

    // Method for On Click Country
    private void clickCountry() {
        llCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObnelioUtil.createClickedAnimation(v);
                // Opens CountryActivity with no extras; a click on a single country flag instead
                // goes to JobsActivity with that country's id.
                Intent intent = new Intent(MainActivity.this, CountryActivity.class);
                startActivity(intent);
            }
        });
    }

    // Method for Setting Up Automatic ImageSlider
    private void setUpAutoImageSlider() {
        // Fetches the ad list with the session's bearer token, then builds the slider once the
        // whole array has been parsed.
        JSONObject jsonObject = new JSONObject();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                URLs.GET_ADS_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = response.optBoolean("error");
                int status = response.optInt("status_code");
                Log.i(TAG, "key status : " + status);

                if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");
                    JSONArray resultArray = response.optJSONArray("data");

                    // An empty array leaves the pager without an adapter and the timer unset.
                    if (resultArray.length() > 0) {
                        Log.i(TAG, "Data is available");

                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jsonObject = resultArray.optJSONObject(i);
                            // Each ad element supplies id, ad_pic and ad_link; absent keys become
                            // 0 or an empty string.
                            adId = jsonObject.optInt("id");
                            adPicUrl = jsonObject.optString("ad_pic");
                            adLink = jsonObject.optString("ad_link");

                            AdvertisementModel advertisementModel = new AdvertisementModel(
                                    adId,
                                    adPicUrl,
                                    adLink
                            );
                            // Ads keep response order, which becomes both the slider's page order
                            // and the index used by the click handler.
                            autoSlideImageUrlList.add(advertisementModel);
                        }
                        // Called once per successful non-empty response, after every ad has been
                        // appended, so the adapter is built with the full list.
                        setAutoImageSlider();

                    } else {
                        Log.i(TAG, "Data is empty");
                    }
                } else {
                    Log.e(TAG, response.optString("message"));
                    // A failed status shows the server's message field as a toast; optString
                    // yields an empty string when message is absent.
                    ObnelioUtil.displayErrorToast(response.optString("message"), MainActivity.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Getting country Info: " + error.getMessage());
            }
        }) {
            // Pass Header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token is read from
                // sessionManager at that point and not when the request is built.
                params.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return params;
            }
        };
        MySingleton.getInstance(MainActivity.this).addToRequestQueue(jsonObjectRequest);

    }

    // Method for Display Automatic Slider Image &  Method for Setting up Dot indicator
    private void setAutoImageSlider() {
        // Init Adapter for Auto Slider
        AutoImageSliderAdapter autoImageSliderAdapter = new AutoImageSliderAdapter(this, autoSlideImageUrlList);
        // The adapter is given the same list instance the timer and the click handler read.
        viewPager.setAdapter(autoImageSliderAdapter);

        // Setup with Dots Indicator
        indicator.setupWithViewPager(viewPager, true);

        // The first advance comes 4000 ms after setup, then one every 6000 ms. The timer is
        // cancelled in onDestroy.
        timer = new Timer();
        // Timer runs its tasks on its own background thread, which is why SliderTimer posts its
        // page change to the UI thread.
        timer.scheduleAtFixedRate(new SliderTimer(), Constants.AD_DELAY_VALUE, Constants.AD_PERIOD_VALUE);

        // Set On Item Click on slider image
        autoImageSliderAdapter.setOnAdItemClickListener(new AutoImageSliderAdapter.OnAdItemClickListener() {
            @Override
            public void onAdItemClicked(int position) {
                // Open the clicked ad's link
                AdvertisementModel advertisementModel = autoSlideImageUrlList.get(position);
                // The position indexes autoSlideImageUrlList, the list the adapter was built from;
                // the stored ad_link string is parsed as-is into a view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(advertisementModel.getAdLink()));
                startActivity(intent);
            }
        });
    }

    // Timer for Automatics ImageSlider
    private class SliderTimer extends TimerTask {

        /**
         * Each tick moves the pager one page forward and wraps after the last page; with three ads
         * the pages go 0, 1, 2, 0, 1 and so on.
         */
        @Override
        public void run() {
            // ViewPager must only be changed on the UI thread, so the tick coming from the timer
            // thread is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // size - 1 is the last index: with 3 ads, pages 0 and 1 advance by one, and
                    // page 2 falls to the else branch and returns to 0.
                    if (viewPager.getCurrentItem() < autoSlideImageUrlList.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            });

        }
    }

    // Method for Getting Country Pics Information
    private void getCountryPicsInfo() {
        // Fetches countries without an Authorization header and shows their flags in a horizontal
        // RecyclerView.
        Log.i(TAG, "Getting Country Pics Info");

        // Setting up Layout Manager to Recycler View
        LinearLayoutManager countryPicsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The layout manager is attached before the request is sent, so the list only waits for
        // its adapter.
        countryPicsRecyclerView.setLayoutManager(countryPicsLayoutManager);

        JSONObject jsonObject = new JSONObject();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.GET_COUNTRY_INFO_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = response.optBoolean("error");
                int status = response.optInt("status_code");
                Log.i(TAG, "key status : " + status);

                if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "Country Pics key status : SUCCESS");
                    JSONArray resultArray = response.optJSONArray("data");

                    if (resultArray.length() > 0) {
                        Log.i(TAG, "Country Pics Data is available");

                        for (int i = 0; i < resultArray.length(); i++) {
                            // Each country element supplies id, name, flag and a jobs array; the
                            // three scalar values are also logged.
                            JSONObject countryObject = resultArray.optJSONObject(i);
                            countryId = countryObject.optInt("id");
                            Log.i(TAG, "Country Id : " + countryId);
                            countryName = countryObject.optString("name");
                            Log.i(TAG, "Country Name : " + countryName);
                            countryPicsUrl = countryObject.optString("flag");
                            Log.i(TAG, "Country Pics : " + countryPicsUrl);

                            JSONArray jobArray = countryObject.optJSONArray("jobs");
                            // Only the count of the jobs array is kept and its elements are not
                            // read; a country with an empty jobs array carries 0.
                            jobVacancyNumber = jobArray.length();

                            // Passing info into Model Class
                            countryModel = new CountryModel(
                                    countryId,
                                    countryPicsUrl,
                                    countryName,
                                    jobVacancyNumber
                            );
                            countryList.add(countryModel);
                        }

                        // Setting Up Recycler View
                        CountryPicsAdapter countryPicsAdapter = new CountryPicsAdapter(MainActivity.this, countryList);
                        countryPicsRecyclerView.setAdapter(countryPicsAdapter);

                        // Call Click Methods
                        countryPicsAdapter.setOnItemClickListener(new CountryPicsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                Intent intent = new Intent(MainActivity.this, JobsActivity.class);
                                CountryModel countryPicsModel = countryList.get(position);
                                intent.putExtra("key_activity", "country_pic");
                                intent.putExtra("country_id", countryPicsModel.getId());
                                intent.putExtra("country_pic_name", countryPicsModel.getName());
                                startActivity(intent);
                            }
                        });
                    } else {
                        Log.i(TAG, "Data is empty");
                    }
                } else {
                    Log.e(TAG, response.optString("message"));
                    ObnelioUtil.displayErrorToast(response.optString("message"), MainActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures for this list are only logged, so the flag row simply stays
                // empty.
                Log.e(TAG, "Error in Getting country Info: " + error.getMessage());
            }
        });

        MySingleton.getInstance(MainActivity.this).addToRequestQueue(jsonObjectRequest);


    }

    // Method for Getting  Latest Information
    private void getLatestJobsInfo() {
        // Setting up Layout Manager to Recycler View
        LinearLayoutManager latestJobsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Latest jobs scroll vertically, unlike the horizontal premium and country lists.
        latestJobRecyclerView.setLayoutManager(latestJobsLayoutManager);

        JSONObject jsonObject = new JSONObject();
        // Sends the session's bearer token (see getHeaders below) and builds one JobModel per
        // array element.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.GET_LATEST_JOBS_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = response.optBoolean("error");
                int status = response.optInt("status_code");
                Log.i(TAG, "key status : " + status);

                if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");
                    JSONArray resultArray = response.optJSONArray("data");

                    if (resultArray.length() > 0) {
                        Log.i(TAG, "Data is available");

                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jobObject = resultArray.optJSONObject(i);
                            // Flat fields are read straight from the job object: optInt turns a
                            // missing id into 0 and optString turns any other missing key into an
                            // empty string.
                            id = jobObject.optInt("id");
                            jobTitle = jobObject.optString("title");
                            jobLocation = jobObject.optString("location");
                            salary = jobObject.optString("salary");
                            deadline = jobObject.optString("expired_at");

                            jobPicUrl = jobObject.optString("job_pic");
                            skills = jobObject.optString("skills");
                            experience = jobObject.optString("experience");
                            companyName = jobObject.optString("job_company");
                            description = jobObject.optString("description");
                            vacancyNumber = jobObject.optString("required_no_of_employees");
                            views = jobObject.optString("views");

                            // Category
                            JSONObject categoryObject = jobObject.optJSONObject("category");
                            // Category is the only nested object guarded against absence; without
                            // it the category text is an empty string.
                            if (categoryObject != null) {
                                jobCategory = categoryObject.optString("name");
                            } else {
                                jobCategory = "";
                            }

                            // Job Position
                            JSONObject jobPostionObject = jobObject.optJSONObject("job_position");
                            jobPosition = jobPostionObject.optString("position");

                            // Education Level
                            JSONObject educationLevelObject = jobObject.optJSONObject("education_level");
                            educationLevel = educationLevelObject.optString("level");

                            // Country
                            JSONObject countryObject = jobObject.optJSONObject("country");
                            country = countryObject.optString("name");

                            // Job Posting
                            JSONObject jobPostingObject = jobObject.optJSONObject("job_posting");
                            jobPosting = jobPostingObject.optString("posting");

                            // Company Pic
                            JSONObject companyObject = jobObject.optJSONObject("company");
                            // The company object supplies both the profile picture and the phone
                            // number.
                            companyPic = companyObject.optString("profile_pic");

                            // company Phone
                            companyPhone = companyObject.optString("phone");

                            // Job Posted On
                            jobPostedOn = jobObject.optString("created_at");

                            // Evaluated only for a logged-in session: true when appliedjob is a
                            // non-empty array, false when it is missing or empty.
                            if (sessionManager.isLoggedIn()) {
                                JSONArray appliedJobArray = jobObject.optJSONArray("appliedjob");
                                Log.i(TAG, "Applied Job Array Length : " + appliedJobArray);
                                isAlreadyApplied = appliedJobArray != null && appliedJobArray.length() > 0;
                            }
                            // Passing info into Model Class
                            jobModel = new JobModel(
                                    id,
                                    jobTitle,
                                    jobPicUrl,
                                    skills,
                                    jobPosition,
                                    experience,
                                    jobPosting,
                                    companyName,
                                    educationLevel,
                                    salary,
                                    description,
                                    deadline,
                                    vacancyNumber,
                                    country,
                                    jobLocation,
                                    views,
                                    jobCategory,
                                    companyPic,
                                    companyPhone,
                                    jobPostedOn,
                                    isAlreadyApplied
                            );
                            // Each model is appended in response order, which becomes the
                            // adapter's row order and the position used on click.
                            latestJobLists.add(jobModel);
                        }
                        // Setting Up Recycler View
                        LatestJobsAdapterForMainActivity latestJobsAdapter = new LatestJobsAdapterForMainActivity(MainActivity.this, latestJobLists);
                        // The divider is added just before the adapter is set, once per successful
                        // non-empty response.
                        ObnelioUtil.addItemDividerInRv(latestJobRecyclerView, MainActivity.this);
                        latestJobRecyclerView.setAdapter(latestJobsAdapter);

                        // Call Click Methods
                        latestJobsAdapter.setOnItemClickListener(new LatestJobsAdapterForMainActivity.OnItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // The clicked position indexes latestJobLists, the list this
                                // adapter was built from.
                                loadJobDetailActivity(position, latestJobLists);
                            }
                        });
                    } else {
                        Log.i(TAG, "Data is empty");
                    }
                } else {
                    Log.e(TAG, response.optString("message"));
                    ObnelioUtil.displayErrorToast(response.optString("message"), MainActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Getting country Info: " + error.getMessage());
            }
        }
        ) {
            // Pass Header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return params;
            }
        };

        // Queued without waiting for the other requests; the premium list below uses the same
        // scratch fields on the same listener flow.
        MySingleton.getInstance(MainActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    // Method for Getting Premium Information
    private void getPremiumJobsInfo() {
        // Setting up Layout Manager to Recycler View
        LinearLayoutManager premiumJobsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Premium jobs scroll horizontally in a single row.
        premiumJobRecyclerView.setLayoutManager(premiumJobsLayoutManager);

        JSONObject jsonObject = new JSONObject();
        // Parses the same job shape as getLatestJobsInfo, field for field, into premiumJobLists,
        // using the same bearer header and the same scratch fields.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLs.GET_PREMIUM_JOBS_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean error = response.optBoolean("error");
                int status = response.optInt("status_code");
                Log.i(TAG, "key status : " + status);

                if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                    Log.i(TAG, "key status : SUCCESS");
                    JSONArray resultArray = response.optJSONArray("data");

                    if (resultArray.length() > 0) {
                        Log.i(TAG, "Data is available");

                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject jobObject = resultArray.optJSONObject(i);
                            id = jobObject.optInt("id");
                            jobTitle = jobObject.optString("title");
                            jobLocation = jobObject.optString("location");
                            salary = jobObject.optString("salary");
                            deadline = jobObject.optString("expired_at");

                            jobPicUrl = jobObject.optString("job_pic");
                            skills = jobObject.optString("skills");
                            experience = jobObject.optString("experience");
                            companyName = jobObject.optString("job_company");
                            description = jobObject.optString("description");
                            vacancyNumber = jobObject.optString("required_no_of_employees");
                            views = jobObject.optString("views");

                            // Category
                            JSONObject categoryObject = jobObject.optJSONObject("category");
                            // Same guard on a missing category as the latest-jobs parse, written
                            // as a conditional expression.
                            jobCategory = categoryObject != null ? categoryObject.optString("name") : "";

                            // Job Position
                            JSONObject jobPostionObject = jobObject.optJSONObject("job_position");
                            jobPosition = jobPostionObject.optString("position");

                            // Education Level
                            JSONObject educationLevelObject = jobObject.optJSONObject("education_level");
                            educationLevel = educationLevelObject.optString("level");

                            // Country
                            JSONObject countryObject = jobObject.optJSONObject("country");
                            country = countryObject.optString("name");

                            // Job Posting
                            JSONObject jobPostingObject = jobObject.optJSONObject("job_posting");
                            jobPosting = jobPostingObject.optString("posting");

                            // company Pic
                            JSONObject companyObject = jobObject.optJSONObject("company");
                            companyPic = companyObject.optString("profile_pic");

                            // company Phone
                            companyPhone = companyObject.optString("phone");

                            // Job Posted On
                            jobPostedOn = jobObject.optString("created_at");

                            // Same rule as for latest jobs: the flag is set from appliedjob only
                            // when logged in.
                            if (sessionManager.isLoggedIn()) {
                                JSONArray appliedJobArray = jobObject.optJSONArray("appliedjob");
                                Log.i(TAG, "Applied Job Array Length : " + appliedJobArray);
                                isAlreadyApplied = appliedJobArray != null && appliedJobArray.length() > 0;
                            }

                            // Passing info into Model Class
                            jobModel = new JobModel(
                                    id,
                                    jobTitle,
                                    jobPicUrl,
                                    skills,
                                    jobPosition,
                                    experience,
                                    jobPosting,
                                    companyName,
                                    educationLevel,
                                    salary,
                                    description,
                                    deadline,
                                    vacancyNumber,
                                    country,
                                    jobLocation,
                                    views,
                                    jobCategory,
                                    companyPic,
                                    companyPhone,
                                    jobPostedOn,
                                    isAlreadyApplied);
                            // Appended in response order, matching the positions the premium
                            // adapter reports on click.
                            premiumJobLists.add(jobModel);
                        }
                        // Setting Up Recycler View
                        PremiumJobsAdapterForMainActivity premiumJobsAdapter = new PremiumJobsAdapterForMainActivity(MainActivity.this, premiumJobLists);
                        // Unlike the latest-jobs list, no item divider is added to this horizontal
                        // list.
                        premiumJobRecyclerView.setAdapter(premiumJobsAdapter);

                        // Call Item Click in Adapter
                        premiumJobsAdapter.setOnItemClickListener(new PremiumJobsAdapterForMainActivity.OnItemClickListener() {
                            @Override
                            public void onItemClicked(int position) {
                                // The clicked position indexes premiumJobLists, the list this
                                // adapter was built from.
                                loadJobDetailActivity(position, premiumJobLists);
                            }
                        });

                    } else {
                        Log.i(TAG, "Data is empty");
                    }
                } else {
                    Log.e(TAG, response.optString("message"));
                    ObnelioUtil.displayErrorToast(response.optString("message"), MainActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error in Getting country Info: " + error.getMessage());
            }
        }
        ) {
            // Pass Header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + sessionManager.getObnelioUserToken());
                return params;
            }
        };

        MySingleton.getInstance(MainActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    // Load Job Detail Activity
    private void loadJobDetailActivity(int position, List<JobModel> jobModelList) {
        // Copies every field of the chosen job into intent extras. Several keys reuse the JSON
        // names the values were parsed from, so JobDetailActivity must read exactly these keys.
        Intent intent = new Intent(MainActivity.this, JobDetailActivity.class);
        // Pass the selected job's details to the detail activity
        JobModel jobModel = jobModelList.get(position);
        intent.putExtra("id", jobModel.getId());
        intent.putExtra("job_title", jobModel.getJobTitle());
        intent.putExtra("location", jobModel.getJobLocation());
        intent.putExtra("salary", jobModel.getSalary());
        intent.putExtra("deadline", jobModel.getDeadline());
        intent.putExtra("job_pic", jobModel.getJobPicUrl());
        intent.putExtra("skills", jobModel.getSkills());
        intent.putExtra("experience", jobModel.getExperience());
        intent.putExtra("job_company", jobModel.getCompanyName());
        intent.putExtra("description", jobModel.getDescription());
        intent.putExtra("required_no_of_employees", jobModel.getVacancyNumber());
        intent.putExtra("views", jobModel.getViews());
        intent.putExtra("job_category", jobModel.getJobCategory());
        intent.putExtra("job_position", jobModel.getJobPosition());
        intent.putExtra("education_level", jobModel.getEducationLevel());
        intent.putExtra("country", jobModel.getCountry());
        intent.putExtra("job_posting", jobModel.getJobPosting());
        intent.putExtra("company_phone", jobModel.getCompanyPhone());
        intent.putExtra("company_pic", jobModel.getCompanyPic());
        intent.putExtra("created_at", jobModel.getJobPostedOn());
        // Carries the boolean computed from the appliedjob array during parsing.
        intent.putExtra("is_already_applied", jobModel.isAlreadyApplied());
        startActivity(intent);
    }

    // Methods for Progress Dialog
    private void showProgressDialog() {
        // Built only once and then reused; it shows an indeterminate "Loading" indicator and
        // cannot be dismissed by the user.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when the dialog was never created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so no dialog stays attached while the activity is hidden.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        // Stops further slider ticks; otherwise the Timer thread would keep posting page changes
        // after the activity is gone.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this screen after it was stopped replaces it with a new instance of the
        // same intent. The new instance starts with empty lists and fetches everything again,
        // since the fetch methods only ever append.
        finish();
        startActivity(getIntent());
    }

    // On Back Press Exit Task
    @Override
    public void onBackPressed() {
        // Exit only if back is pressed twice within two seconds
        if (doubleBackToExitPressedOnce) {
            // Second press while the flag is still set: the default back handling runs and the
            // activity is left.
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Click again to exit", Toast.LENGTH_SHORT).show();

        // Handler() binds to the current thread's looper, here the main thread. For example, a
        // press at 0 s shows the toast and a second press at 1.5 s exits, but a second press at
        // 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

}
