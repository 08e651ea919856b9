/*
 * Shows an employer's basic profile, taken from intent extras, in read-only fields, lets the user
 * switch into an edit mode, validates the edited values and posts them as a multipart form to the
 * profile-update endpoint with the session's bearer token. onCreate finds the views, locks the
 * fields, fills them from the extras and attaches the click handlers. The Save handler copies
 * field text into the shared String fields, which validateInputs and saveBasicInfo then read. A
 * new picture comes through a bottom sheet that opens only after Dexter reports every requested
 * permission granted; its callback stores the picked file path, and saveBasicInfo attaches that
 * file when the path is non-null. Server replies arrive on an OkHttp worker thread, so toasts are
 * posted back through runOnUiThread.
 */
package com.obnelio.job.activity.employer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnelio.job.fragment.CustomBottomSheetDialogFragment;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
import com.obnelio.job.constants.Messages;
import com.obnelio.job.constants.URLs;
import com.obnelio.jobs.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the bottom sheet's listener so the sheet can hand the picked image back through
 * onBottomSheetClicked.
 */
public class EmployerBasicInfoActivity extends AppCompatActivity implements CustomBottomSheetDialogFragment.BottomSheetListener {

    private static final String TAG = EmployerBasicInfoActivity.class.getSimpleName();
    //Session Manager
    SessionManager sessionManager;
    // ProgressDialog
    ProgressDialog mProgressDialog;
    private TextView tvEditBasicInfo, tvSaveBasicInfo;
    /**
     * The text fields hold the intent extras after loading and are overwritten with trimmed field
     * text on each Save. profilePicUrlFromIntent is used only for the first image load.
     * profilePicUrl is the local file path from the bottom sheet and stays null until a picture is
     * picked, which keeps the profile_pic part out of the request.
     */
    private String companyName, phoneNo, location, aboutCompany, companyType, website, regNo, profilePicUrlFromIntent, profilePicUrl;
    private EditText etCompanyName, etPhoneNo, etLocation, etAboutCompany, etWebsite, etCompanyType, etRegNo;
    private CircularImageView ivProfilePic;
    private Button btnUpdateProfilePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_basic_info);
        configureToolbar();
        sessionManager = new SessionManager(this);

        tvEditBasicInfo = findViewById(R.id.tv_edit_employer_basic_info);
        tvSaveBasicInfo = findViewById(R.id.tv_save_employer_basic_info);
        etCompanyName = findViewById(R.id.et_company_name_employer_basic_info);
        etPhoneNo = findViewById(R.id.et_phone_no_employer_basic_info);
        etLocation = findViewById(R.id.et_location_employer_basic_info);
        etAboutCompany = findViewById(R.id.et_about_company_employer_basic_info);
        etCompanyType = findViewById(R.id.et_company_type_employer_basic_info);
        etWebsite = findViewById(R.id.et_website_employer_basic_info);
        etRegNo = findViewById(R.id.et_comp_reg_no_employer_basic_info);
        ivProfilePic = findViewById(R.id.iv_profile_pic_basic_info_employer);
        btnUpdateProfilePic = findViewById(R.id.btn_employer_update_profile_pic);

        // These calls need the views found above, and they run in this order: lock the fields
        // first, then fill them, then attach the handlers.
        setInitialStateView();
        getBasicInfo();
        clickBtnUpdateProfilePic();
        clickEdit();
        clickSave();
    }

    private void clickBtnUpdateProfilePic() {
        btnUpdateProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });
    }

    // Requesting multiple permissions (storage and camera) at once
    private void requestPermissions() {
        // Asks for storage read, storage write and camera together, so a single report covers all
        // three.
        Dexter.withActivity(EmployerBasicInfoActivity.this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The two checks are independent. If some permission is denied but none
                        // permanently, neither branch runs and the user just taps the button again
                        // to be asked once more.
                        if (report.areAllPermissionsGranted()) {
                            Log.i(TAG, "All permissions are granted");
                            CustomBottomSheetDialogFragment.newInstance().show(getSupportFragmentManager(), CustomBottomSheetDialogFragment.TAG);
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter request errors get only a generic toast here, and the bottom
                        // sheet is not opened.
                        ObnelioUtil.displayErrorToast("Error occurred", EmployerBasicInfoActivity.this);
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        // Reached only after a permanent denial, when the system will no longer prompt, so the
        // only way forward is the app's settings page.
        AlertDialog.Builder builder = new AlertDialog.Builder(EmployerBasicInfoActivity.this);
        builder.setTitle("Need Permissions");
        builder.setMessage("Obnelio needs permission to use this feature. You can grant them in app skills.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI opens the details page of this
        // app's own package.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is not read back in this class. After returning from settings, the user
        // taps the update button again to run the permission check.
        startActivityForResult(intent, 101);
    }

    /**
     * Read-only state: turning off focus in touch mode stops taps from focusing the fields or
     * raising the keyboard. Hiding the picture button keeps picking a photo inside edit mode.
     */
    private void setInitialStateView() {
        tvEditBasicInfo.setVisibility(View.VISIBLE);
        tvSaveBasicInfo.setVisibility(View.GONE);

        btnUpdateProfilePic.setVisibility(View.GONE);
        etCompanyName.setFocusableInTouchMode(false);
        etPhoneNo.setFocusableInTouchMode(false);
        etLocation.setFocusableInTouchMode(false);
        etAboutCompany.setFocusableInTouchMode(false);
        etCompanyType.setFocusableInTouchMode(false);
        etRegNo.setFocusableInTouchMode(false);
        etWebsite.setFocusableInTouchMode(false);

    }

    // Get Basic Info from the Intent extras
    private void getBasicInfo() {
        // Retrieving Intent Extra String
        Intent intent = getIntent();
        // getExtras() is null when the screen is opened with no extras. The fields then stay null,
        // the views keep their layout text and no image load starts.
        if (intent.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");
            companyName = intent.getStringExtra("company_name");
            phoneNo = intent.getStringExtra("phone");
            aboutCompany = intent.getStringExtra("about");
            location = intent.getStringExtra("location");
            companyType = intent.getStringExtra("company_type");
            website = intent.getStringExtra("website");
            regNo = intent.getStringExtra("registration_no");
            // Stored apart from profilePicUrl so that displaying the current picture never causes
            // it to be uploaded again.
            profilePicUrlFromIntent = intent.getStringExtra("profile_pic");
            setBasicInfoView();
        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }

    }

    /**
     * Each field treats null, the empty string and the four-character text "null" as blank, so for
     * example a phone extra of "null" shows an empty field. Glide then loads the picture URL with
     * a circular crop. It shows the loading drawable while it works, the default image when the
     * URL is null (fallback) and the same image when loading fails (error).
     */
    private void setBasicInfoView() {
        //Set Company Name
        if (!TextUtils.isEmpty(companyName) && !companyName.equals("null")) {
            etCompanyName.setText(companyName);
        } else {
            etCompanyName.setText("");
        }

        // Set Phone No
        if (!TextUtils.isEmpty(phoneNo) && !phoneNo.equals("null")) {
            etPhoneNo.setText(phoneNo);
        } else {
            etPhoneNo.setText("");
        }

        // Set About Company
        if (!TextUtils.isEmpty(aboutCompany) && !aboutCompany.equals("null")) {
            etAboutCompany.setText(aboutCompany);
        } else {
            etAboutCompany.setText("");
        }

        // Set Location
        if (!TextUtils.isEmpty(location) && !location.equals("null")) {
            etLocation.setText(location);
        } else {
            etLocation.setText("");
        }

        // Set Company Website
        if (!TextUtils.isEmpty(website) && !website.equals("null")) {
            etWebsite.setText(website);
        } else {
            etWebsite.setText("");
        }

        // Set Company Type
        if (!TextUtils.isEmpty(companyType) && !companyType.equals("null")) {
            etCompanyType.setText(companyType);
        } else {
            etCompanyType.setText("");
        }

        // Set Company Registration Number
        if (!TextUtils.isEmpty(regNo) && !regNo.equals("null")) {
            etRegNo.setText(regNo);
        } else {
            etRegNo.setText("");
        }

        // Load the Employer Profile Picture
        Glide
                .with(this)
                .load(profilePicUrlFromIntent)
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.default_job_img)
                .fallback(R.drawable.default_job_img)
                .placeholder(R.drawable.loading)
                .into(ivProfilePic);
    }

    /**
     * Edit mode is the reverse of setInitialStateView: it swaps Edit for Save, shows the picture
     * button and lets every field take focus and typing.
     */
    private void clickEdit() {
        tvEditBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvEditBasicInfo.setVisibility(View.GONE);
                tvSaveBasicInfo.setVisibility(View.VISIBLE);
                btnUpdateProfilePic.setVisibility(View.VISIBLE);
                etCompanyName.setFocusableInTouchMode(true);
                etPhoneNo.setFocusableInTouchMode(true);
                etLocation.setFocusableInTouchMode(true);
                etWebsite.setFocusableInTouchMode(true);
                etAboutCompany.setFocusableInTouchMode(true);
                etCompanyType.setFocusableInTouchMode(true);
                etRegNo.setFocusableInTouchMode(true);
            }
        });
    }

    private void clickSave() {
        tvSaveBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty in validateInputs. Because
                // getText().toString() never returns null, the length checks there never meet a
                // null.
                companyName = etCompanyName.getText().toString().trim();
                phoneNo = etPhoneNo.getText().toString().trim();
                location = etLocation.getText().toString().trim();
                companyType = etCompanyType.getText().toString().trim();
                aboutCompany = etAboutCompany.getText().toString().trim();
                website = etWebsite.getText().toString().trim();
                regNo = etRegNo.getText().toString().trim();

                Log.i(TAG, "Company Name : " + companyName);
                Log.i(TAG, "Phone No : " + phoneNo);
                Log.i(TAG, "Location : " + location);
                Log.i(TAG, "Company Type : " + companyType);
                Log.i(TAG, "About Company : " + aboutCompany);
                Log.i(TAG, "Website : " + website);
                // Logged as null when no new picture has been picked in this session.
                Log.i(TAG, "Profile Pic Url : " + profilePicUrl);
                Log.i(TAG, "Company Registration No : " + regNo);

                // Validation runs before the connectivity check, so field errors show even when
                // offline. The request is only built when both pass.
                if (validateInputs()) {
                    if (ObnelioUtil.isOnline(EmployerBasicInfoActivity.this)) {
                        Log.i(TAG, "Internet is available");
                        saveBasicInfo();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(EmployerBasicInfoActivity.this);
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");
                }
            }
        });
    }

    // Validating User Inputs
    private boolean validateInputs() {
        // Checks run in a fixed order and stop at the first failure. That field gets an inline
        // error and the focus, so only one problem shows at a time. Each emptiness check comes
        // before the length or format check for the same field.
        if (TextUtils.isEmpty(companyName)) {
            etCompanyName.setError("Please enter Company name");
            etCompanyName.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phoneNo)) {
            etPhoneNo.setError("Please enter Phone Number");
            etPhoneNo.requestFocus();
            return false;
        }
        if (phoneNo.length() < Constants.MIN_PHONE_NUMBER_LENGTH) {
            etPhoneNo.setError("The Phone number must be at least 10 characters");
            etPhoneNo.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(location)) {
            etLocation.setError("Please enter Company Location");
            etLocation.requestFocus();
            return false;
        }
        if (location.length() < Constants.MIN_COMPANY_LOCATION_LENGTH) {
            etLocation.setError("The Location must be at least 2 characters.");
            etLocation.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(companyType)) {
            etCompanyType.setError("Please Enter Category Type");
            etCompanyType.requestFocus();
            return false;
        }
        if (companyType.length() < Constants.MIN_COMPANY_TYPE_LENGTH) {
            etCompanyType.setError("The Company Type must be at least 2 characters.");
            etCompanyType.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(aboutCompany)) {
            etAboutCompany.setError("Please enter Overview of Company");
            etAboutCompany.requestFocus();
            return false;
        }
        // About is the only field limited on both sides, so text that is too long fails here as
        // well.
        if (aboutCompany.length() < Constants.MIN_ABOUT_COMPANY_LENGTH || aboutCompany.length() > Constants.MAX_ABOUT_COMPANY_LENGTH) {
            etAboutCompany.setError("The Text must be at least 5 characters.");
            etAboutCompany.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(website)) {
            etWebsite.setError("Please enter Website");
            etWebsite.requestFocus();
            return false;
        }
        // The website must be non-empty and must also pass ObnelioUtil.isValidUrl.
        if (!ObnelioUtil.isValidUrl(website)) {
            etWebsite.setError("Please enter valid Website URL");
            etWebsite.requestFocus();
            return false;
        }
        // The registration number is only checked for being non-empty.
        if (TextUtils.isEmpty(regNo)) {
            etRegNo.setError("Please enter CitizenShip or Passport Number");
            etRegNo.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Shows the blocking dialog before the request is built. Every exit path of the callback below
     * hides it again.
     */
    private void saveBasicInfo() {
        showProgressDialog();

        // A new client is built on each save. Only the connect timeout is set, in seconds.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(Constants.SERVER_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The form keys are the server's names. Note that the company name goes under "name",
        // while the error keys read below use the same names.
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", companyName)
                .addFormDataPart("phone", phoneNo)
                .addFormDataPart("location", location)
                .addFormDataPart("company_type", companyType)
                .addFormDataPart("about", aboutCompany)
                .addFormDataPart("website", website)
                .addFormDataPart("registration_no", regNo);

        // Check if profile pic url exists or not
        if (profilePicUrl != null) {
            Log.w(TAG, "Profile Pic URL is not Null : " + profilePicUrl);
            File employerProfilePic = new File(profilePicUrl);
            requestBodyBuilder.addFormDataPart("profile_pic", employerProfilePic.getName(), RequestBody.create(employerProfilePic, MediaType.parse("image/*")));
        } else {
            Log.w(TAG, "Profile Pic URL is Null");
        }

        RequestBody requestBody = requestBodyBuilder.build();

        Request request = new Request.Builder()
                .url(URLs.EMPLOYER_UPDATE_PROFILE_URL)
                .post(requestBody)
                .header("Authorization", "Bearer " + sessionManager.getObnelioUserToken())
                .build();

        // enqueue returns at once. Both callbacks run on an OkHttp worker thread, which is why
        // every toast below goes through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                // Something went wrong
                final String errorException = e.toString();
                Log.e(TAG, "Exceptional Error :" + errorException);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // The exception text is added to the toast, so the user sees for example a
                        // timeout exception's description.
                        ObnelioUtil.displayErrorToast("Connection Failed :" + errorException, EmployerBasicInfoActivity.this);
                    }
                });
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means an HTTP 2xx status. The JSON body can still report a
                // validation failure, which the error and status_code fields decide.
                if (response.isSuccessful()) {
                    hideProgressDialog();
                    // Response Successful Here
                    try {
                        // string() reads the whole body and closes it, so it can be read only
                        // once.
                        String responseBody = response.body().string();
                        Log.i(TAG, "Response from Employer Basic Info : " + responseBody);
                        final JSONObject obj = new JSONObject(responseBody);
                        // optBoolean gives false and optInt gives 0 when a key is missing. A reply
                        // without "error" therefore counts as no error, and success also needs
                        // status_code to equal SUCCESS_STATUS_CODE.
                        boolean error = obj.optBoolean("error");
                        int status = obj.optInt("status_code");
                        Log.i(TAG, "key status : " + status);
                        if (!error && status == Constants.SUCCESS_STATUS_CODE) {
                            final String successMsg = obj.optString("message");
                            Log.i(TAG, "Message : " + successMsg);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ObnelioUtil.displaySuccessToast(obj.optString("message"), EmployerBasicInfoActivity.this);
                                }
                            });

                            // After success the profile screen is started. This activity is not
                            // finished at this point.
                            startActivity(new Intent(EmployerBasicInfoActivity.this, EmployerProfileActivity.class));

                        } else {
                            hideProgressDialog();
                            // Get Response for Invalid inputs
                            final JSONObject errObj = new JSONObject(obj.optString("data"));
                            final String errName = errObj.optString("name");
                            final String errLocation = errObj.optString("location");
                            final String errPhone = errObj.optString("phone");
                            final String errCompanyType = errObj.optString("company_type");
                            final String errWebsite = errObj.optString("website");
                            final String errAbout = errObj.optString("about");
                            final String errRegistrationNo = errObj.optString("registration_no");

                            // Only the first key present is reported, in the order name, phone,
                            // location, company_type, website, about, registration_no. For name,
                            // website and registration_no the server's text is shown. For phone,
                            // location, company_type and about a fixed local message is shown.
                            if (errObj.has("name")) {
                                Log.e(TAG, "Error: " + errName);
                                runErrorToastOnUiThread(errName);

                            } else if (errObj.has("phone")) {
                                Log.e(TAG, "Error: " + errPhone);
                                runErrorToastOnUiThread("The Phone number must be at least 10 characters");

                            } else if (errObj.has("location")) {
                                Log.e(TAG, "Error: " + errLocation);
                                runErrorToastOnUiThread("The Location must be at least 2 characters.");

                            } else if (errObj.has("company_type")) {
                                Log.e(TAG, "Error: " + errCompanyType);
                                runErrorToastOnUiThread("The Company Type must be at least 2 characters.");

                            } else if (errObj.has("website")) {
                                Log.e(TAG, "Error: " + errWebsite);
                                runErrorToastOnUiThread(errWebsite);

                            } else if (errObj.has("about")) {
                                Log.e(TAG, "Error: " + errAbout);
                                runErrorToastOnUiThread("The Text must be at least 5 characters.");

                            } else if (errObj.has("registration_no")) {
                                Log.e(TAG, "Error: " + errRegistrationNo);
                                runErrorToastOnUiThread(errRegistrationNo);

                            } else {
                                // No known field key is present in data, so the top-level message
                                // is shown instead.
                                Log.w(TAG, obj.optString("message"));
                                runErrorToastOnUiThread(obj.optString("message"));
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The parse error's message is added to the standard connection-failure
                        // text.
                        runErrorToastOnUiThread(Messages.SERVER_CONNECTION_FAILED_MSG + e.getMessage());
                    }
                } else {
                    // Closing the unread response releases its connection. The toast then adds the
                    // HTTP code, for example 500.
                    response.close();
                    hideProgressDialog();
                    runErrorToastOnUiThread(Messages.SERVER_CONNECTION_FAILED_MSG + response.code());
                }

            }
        });
    }

    /**
     * Callers on the OkHttp worker thread use this to post an error toast to the main thread.
     */
    private void runErrorToastOnUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObnelioUtil.displayErrorToast(msg, EmployerBasicInfoActivity.this);
            }
        });
    }

    // Showing a Progress Dialog
    private void showProgressDialog() {
        // Created once and reused for later saves. It is not cancelable, so it stays up until
        // hideProgressDialog runs.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    // Hiding a Progress Dialog
    private void hideProgressDialog() {
        // The null check lets onStop and onDestroy call this even if no save was ever started.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The null check on getSupportActionBar guards the three calls that turn on the Up arrow shown
     * in the toolbar.
     */
    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.employer_basic_info_toolbar);
        toolbar.setTitle("Basic Info");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up opens the profile screen and returns true to consume the event. Unlike back, it does
        // not finish this activity.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(EmployerBasicInfoActivity.this, EmployerProfileActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens the profile screen and finishes this one, instead of simply returning to
        // whatever screen came before.
        startActivity(new Intent(EmployerBasicInfoActivity.this, EmployerProfileActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the progress dialog from staying attached to a window that is no
        // longer visible.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

    /**
     * Shows a preview from the content Uri, without the circular crop used in the first load. The
     * file path is kept for the next Save, and nothing is uploaded here.
     */
    @Override
    public void onBottomSheetClicked(Uri imageUri, String filePath) {
        Log.i(TAG, "Employer Profile Pic Selected");
        // Load the Employer Profile Picture
        Glide
                .with(this)
                .load(imageUri)
                .error(R.drawable.default_job_img)
                .fallback(R.drawable.default_job_img)
                .placeholder(R.drawable.loading)
                .into(ivProfilePic);
        // Setting this field is the only step that makes saveBasicInfo attach a picture. The path
        // stays set until the activity is recreated.
        profilePicUrl = filePath;

    }
}
