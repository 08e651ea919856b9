/*
 * Shows a job seeker's basic profile, taken from the launching Intent's extras, and lets the user
 * unlock the fields and post the edited values to the profile update endpoint as a multipart form.
 * The String fields are the shared state: getBasicInfo fills them from the Intent, the Save click
 * overwrites all but the email and picture path from the views, validateInputs checks them in a
 * fixed order, and saveBasicInfo sends them. A new picture path arrives only through
 * onBottomSheetClicked, after requestPermissions has obtained storage and camera permissions and
 * opened the bottom sheet; without one, no picture part is sent. Server replies arrive on an
 * OkHttp thread, so toasts are posted back with runOnUiThread. Leaving by back or the toolbar
 * arrow opens the profile screen.
 */
package com.obnelio.job.activity.jobSeeker;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnelio.job.fragment.CustomBottomSheetDialogFragment;
import com.obnelio.job.util.ObnelioUtil;
import com.obnelio.job.util.SessionManager;
import com.obnelio.job.constants.Constants;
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
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BottomSheetListener so the picture chooser fragment can hand the chosen image back
 * through onBottomSheetClicked.
 */
public class JobSeekerBasicInfoActivity extends AppCompatActivity implements CustomBottomSheetDialogFragment.BottomSheetListener {
    private static final String TAG = JobSeekerBasicInfoActivity.class.getSimpleName();

    /**
     * Supplies the user token placed in the Authorization header of the update request.
     */
    SessionManager sessionManager;
    /**
     * Created lazily by showProgressDialog and reused for every later save; it stays null until
     * the first save.
     */
    ProgressDialog mProgressDialog;

    //View with ID
    private TextView tvEditBasicInfo, tvSaveBasicInfo;
    /**
     * Text inputs start read-only (no focus from touch) and are unlocked by the Edit action.
     */
    private EditText etFullName, etPhoneNo, etCurrentAddress, etPermanentAddress, etAboutYourself, etNationality, etCitizenNo;
    private CircularImageView ivProfilePic;
    private RadioGroup rgGender, rgMaritalStatus;
    private RadioButton rbMale, rbFemale, rbOtherGender, rbMarried, rbUnmarried;
    /**
     * Hidden until Edit is tapped, so a picture can only be chosen in edit mode.
     */
    private Button btnUpdateProfilePic;
    //Data Variable
    private String profilePicUrlFromIntent, fullName, email, phoneNo, currentAddress, permanentAddress, aboutYourself,
            nationality, citizenNo, gender, maritalStatus, profilePicUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because configureToolbar and every findViewById below
        // read from this layout; the views are locked before getBasicInfo fills them, and
        // listeners are attached last.
        setContentView(R.layout.activity_job_seeker_basic_info);
        //Configure Toolbar
        configureToolbar();

        //Initialize Session Manager
        sessionManager = new SessionManager(this);

        //Initialize View with ID
        tvEditBasicInfo = findViewById(R.id.tv_edit_job_seeker_basic_info);
        // The Edit and Save labels swap visibility, so only one of the two actions is shown at a
        // time.
        tvSaveBasicInfo = findViewById(R.id.tv_save_job_seeker_basic_info);
        etFullName = findViewById(R.id.et_full_name_job_seeker_basic_info);
        etPhoneNo = findViewById(R.id.et_phone_no_job_seeker_basic_info);
        etCurrentAddress = findViewById(R.id.et_current_address_job_seeker_basic_info);
        etPermanentAddress = findViewById(R.id.et_permanent_address_job_seeker_basic_info);
        etAboutYourself = findViewById(R.id.et_about_yourself_job_seeker_basic_info);
        etNationality = findViewById(R.id.et_nationality_job_seeker_basic_info);
        etCitizenNo = findViewById(R.id.et_citizen_no_job_seeker_basic_info);
        ivProfilePic = findViewById(R.id.iv_profile_pic_basic_info_job_seeker);
        rgGender = findViewById(R.id.rg_gender_job_seeker_basic_info);
        rgMaritalStatus = findViewById(R.id.rg_marital_status_job_seeker_basic_info);
        rbMale = findViewById(R.id.rb_male_job_seeker_basic_info);
        rbFemale = findViewById(R.id.rb_female_job_seeker_basic_info);
        rbOtherGender = findViewById(R.id.rb_other_gender_job_seeker_basic_info);
        rbMarried = findViewById(R.id.rb_married_job_seeker_basic_info);
        rbUnmarried = findViewById(R.id.rb_unmarried_job_seeker_basic_info);
        btnUpdateProfilePic = findViewById(R.id.bt_job_seeker_update_profile_pic);

        //Set initial state View
        setInitialStateView();
        //Get the Basic info
        getBasicInfo();
        //Click Button Update Profile Pic
        clickBtnUpdateProfilePic();
        //Click Edit
        clickEdit();
        //Click Save
        clickSave();

    }

    /**
     * Wires the picture button to the permission check; the chooser opens only once the
     * permissions pass.
     */
    private void clickBtnUpdateProfilePic() {
        btnUpdateProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermissions();
            }
        });
    }

    /**
     * Asks for read storage, write storage and camera together through Dexter, and the listener
     * gets one report covering all three. The two checks are independent: if all are granted the
     * chooser opens; a mix that includes a permanent denial shows only the settings dialog; a
     * plain denial shows nothing. onSameThread delivers the callbacks on the calling thread, here
     * the UI thread, so the fragment and dialog can be shown directly.
     */
    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Log.i(TAG, "All permissions are granted");
                            // The fragment later reports the chosen image back through
                            // onBottomSheetClicked.
                            CustomBottomSheetDialogFragment.newInstance().show(getSupportFragmentManager(), CustomBottomSheetDialogFragment.TAG);
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without showing an explanation lets the system prompt appear
                        // again for permissions that were denied before but not permanently.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Dexter reports request errors here; the user sees only a generic toast
                        // and can tap the button again.
                        ObnelioUtil.displayErrorToast("Error occurred", JobSeekerBasicInfoActivity.this);
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Offered when any permission was permanently denied, because the system no longer prompts for
     * it; the app's settings page is then the only way to grant it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(JobSeekerBasicInfoActivity.this);
        builder.setTitle("Need Permissions");
        builder.setMessage("Jobboard needs permission to use this feature. You can grant them in app skills.");

        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The dialog is cancelled before leaving, so it is not still open when the user
                // returns.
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

    // navigating user to app Settings
    private void openSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app makes the settings screen open on this app's own details
        // page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Read-only mode: edit texts cannot take focus from a touch and radio buttons ignore taps, but
     * their values can still be set from code, which is how setBasicInfoView fills them. Only the
     * Edit action is visible.
     */
    private void setInitialStateView() {
        tvEditBasicInfo.setVisibility(View.VISIBLE);
        tvSaveBasicInfo.setVisibility(View.GONE);
        btnUpdateProfilePic.setVisibility(View.GONE);
        etFullName.setFocusableInTouchMode(false);
        etPhoneNo.setFocusableInTouchMode(false);
        etCurrentAddress.setFocusableInTouchMode(false);
        etPermanentAddress.setFocusableInTouchMode(false);
        etAboutYourself.setFocusableInTouchMode(false);
        rbMale.setClickable(false);
        rbFemale.setClickable(false);
        rbOtherGender.setClickable(false);
        rbMarried.setClickable(false);
        rbUnmarried.setClickable(false);
        etNationality.setFocusableInTouchMode(false);
        etCitizenNo.setFocusableInTouchMode(false);
    }

    /**
     * Copies the extras into the fields. Most extra keys match the form part names saveBasicInfo
     * sends, but full_name goes back as name.
     */
    private void getBasicInfo() {
        //Get Data from Intent And Set to View
        Intent intentData = getIntent();
        // With no extras, every field stays null and the views keep their layout defaults.
        if (intentData.getExtras() != null) {
            Log.i(TAG, "Intent Extra String is not NULL");
            fullName = intentData.getStringExtra("full_name");
            phoneNo= intentData.getStringExtra("phone");
            aboutYourself = intentData.getStringExtra("description");
            currentAddress= intentData.getStringExtra("address");
            permanentAddress= intentData.getStringExtra("permanent_address");
            gender= intentData.getStringExtra("gender");
            maritalStatus= intentData.getStringExtra("marital_status");
            nationality= intentData.getStringExtra("nationality");
            citizenNo= intentData.getStringExtra("id_no");
            email = intentData.getStringExtra("email");
            // This URL is only displayed; profilePicUrl, the path used for uploads, stays null
            // until a new picture is chosen.
            profilePicUrlFromIntent= intentData.getStringExtra("profile_pic");

            setBasicInfoView();
        } else {
            Log.w(TAG, "Intent Extra String is NULL");
        }
    }

    /**
     * Each text is shown only if it is non-empty and not the literal string "null". For example, a
     * phone extra holding those four letters leaves the field blank instead of showing the word.
     */
    private void setBasicInfoView() {
        if (!TextUtils.isEmpty(fullName) && !fullName.equals("null")) {
            etFullName.setText(fullName);
        } else {
            etFullName.setText("");
        }
        if (!TextUtils.isEmpty(phoneNo) && !phoneNo.equals("null")) {
            etPhoneNo.setText(phoneNo);
        } else {
            etPhoneNo.setText("");
        }
        if (!TextUtils.isEmpty(aboutYourself) && !aboutYourself.equals("null")) {
            etAboutYourself.setText(aboutYourself);
        } else {
            etAboutYourself.setText("");
        }
        if (!TextUtils.isEmpty(currentAddress) && !currentAddress.equals("null")) {
            etCurrentAddress.setText(currentAddress);
        } else {
            etCurrentAddress.setText("");
        }
        if (!TextUtils.isEmpty(permanentAddress) && !permanentAddress.equals("null")) {
            etPermanentAddress.setText(permanentAddress);
        } else {
            etPermanentAddress.setText("");
        }
        if (!TextUtils.isEmpty(nationality) && !nationality.equals("null")) {
            etNationality.setText(nationality);
        } else {
            etNationality.setText("");
        }
        if (!TextUtils.isEmpty(citizenNo) && !citizenNo.equals("null")) {
            etCitizenNo.setText(citizenNo);
        } else {
            etCitizenNo.setText("");
        }
        // A gender or marital status that is null or unrecognised leaves that group as the layout
        // sets it, with its first button checked.
        if (gender != null && gender.equals("male")) {
            rbMale.setChecked(true);
        } else if (gender != null && gender.equals("female")) {
            rbFemale.setChecked(true);
        } else if (gender != null && gender.equals("other")) {
            rbOtherGender.setChecked(true);
        }

        if (maritalStatus != null && maritalStatus.equals("married")) {
            rbMarried.setChecked(true);
        } else if (maritalStatus != null && maritalStatus.equals("unmarried")) {
            rbUnmarried.setChecked(true);
        }
        // Glide shows the loading drawable while fetching, the blank picture if the URL is null
        // (fallback), and the same picture if the load fails (error).
        Glide.with(this)
                .load(profilePicUrlFromIntent)
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                .placeholder(R.drawable.loading)
                .into(ivProfilePic);

    }

    /**
     * Mirrors setInitialStateView by lifting each lock it sets, and shows Save and the picture
     * button. Email has no field here, so it keeps the value received from the Intent.
     */
    private void clickEdit() {
        tvEditBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvEditBasicInfo.setVisibility(View.GONE);
                tvSaveBasicInfo.setVisibility(View.VISIBLE);
                btnUpdateProfilePic.setVisibility(View.VISIBLE);
                etFullName.setFocusableInTouchMode(true);
                etPhoneNo.setFocusableInTouchMode(true);
                etCurrentAddress.setFocusableInTouchMode(true);
                etPermanentAddress.setFocusableInTouchMode(true);
                etAboutYourself.setFocusableInTouchMode(true);
                rbMale.setClickable(true);
                rbFemale.setClickable(true);
                rbOtherGender.setClickable(true);
                rbMarried.setClickable(true);
                rbUnmarried.setClickable(true);
                etNationality.setFocusableInTouchMode(true);
                etCitizenNo.setFocusableInTouchMode(true);
            }
        });
    }

    /**
     * Reads the views back into the fields, so afterwards the fields hold the submitted values
     * even when validation fails.
     */
    private void clickSave() {

        tvSaveBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Get text value and trim all space from left and right
                fullName = etFullName.getText().toString().trim();
                phoneNo = etPhoneNo.getText().toString().trim();
                currentAddress = etCurrentAddress.getText().toString().trim();
                permanentAddress = etPermanentAddress.getText().toString().trim();
                aboutYourself = etAboutYourself.getText().toString().trim();
                nationality = etNationality.getText().toString().trim();
                citizenNo = etCitizenNo.getText().toString().trim();

                // get selected radio button from radioGroup
                int selectedGenderID = rgGender.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked, so the lookups below
                // rely on each group keeping a checked button.
                int selectedMaritalStatusID = rgMaritalStatus.getCheckedRadioButtonId();
                // find the radio button by returned id
                RadioButton rbSelectedGender = findViewById(selectedGenderID);
                RadioButton rbSelectedMaritalStatus = findViewById(selectedMaritalStatusID);

                // The label is lower-cased and trimmed, so a button reading "Male" yields "male",
                // the same form setBasicInfoView compares against when loading.
                gender = rbSelectedGender.getText().toString().toLowerCase().trim();
                maritalStatus = rbSelectedMaritalStatus.getText().toString().toLowerCase().trim();

                //Log All String
                Log.i(TAG, "Full Name : " + fullName);
                // email and profilePicUrl are not read from views: email keeps its Intent value,
                // and profilePicUrl is whatever the bottom sheet last supplied, or null.
                Log.i(TAG, "Email : " + email);
                Log.i(TAG, "Phone No : " + phoneNo);
                Log.i(TAG, "Current Address : " + currentAddress);
                Log.i(TAG, "Permanent Address : " + permanentAddress);
                Log.i(TAG, "About Yourself : " + aboutYourself);
                Log.i(TAG, "Nationality : " + nationality);
                Log.i(TAG, "Profile Pic Url : " + profilePicUrl);
                Log.i(TAG, "Gender: " + gender);
                Log.i(TAG, "Marital Status : " + maritalStatus);
                Log.i(TAG, "Citizen No : " + citizenNo);

                // 1. check if validation is ok
                if (validateInputs()) {
                    // 2. check if Internet is available
                    if (ObnelioUtil.isOnline(JobSeekerBasicInfoActivity.this)) {
                        // Validation runs before the network check, so field errors still show
                        // while offline.
                        Log.i(TAG, "Internet is available");
                        saveBasicInfo();
                    } else {
                        Log.e(TAG, "Internet not available");
                        ObnelioUtil.displayInternetErrorDialog(JobSeekerBasicInfoActivity.this);
                    }
                } else {
                    Log.i(TAG, "Inputs are invalid");

                }
            }
        });
    }

    /**
     * Checks the fields in screen order and stops at the first failure, putting the error and
     * focus on that field only. For example, an empty name together with a short phone reports
     * just the name. The inputs were trimmed before this call, so text made only of spaces counts
     * as empty.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(fullName)) {
            etFullName.setError("Please enter Full name");
            etFullName.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phoneNo)) {
            etPhoneNo.setError("Please enter Phone Number");
            etPhoneNo.requestFocus();
            return false;
        }

        // The bound comes from Constants.MIN_PHONE_NUMBER_LENGTH, while the message text states
        // its own number, so changing one means updating the other.
        if (phoneNo.length() < Constants.MIN_PHONE_NUMBER_LENGTH) {
            etPhoneNo.setError("The Phone number must be at least 10 characters");
            etPhoneNo.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(currentAddress)) {
            etCurrentAddress.setError("Please enter Current Address");
            etCurrentAddress.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(permanentAddress)) {
            etPermanentAddress.setError("Please enter Permanent Address");
            etPermanentAddress.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(aboutYourself)) {
            etAboutYourself.setError("Please enter About Yourself");
            etAboutYourself.requestFocus();
            return false;
        }
        // Reached only with non-empty text; it enforces Constants.MIN_ABOUT_YOURSELF_LENGTH, whose
        // value the message also states by hand.
        if (aboutYourself.length() > 0) {
            if (aboutYourself.length() < Constants.MIN_ABOUT_YOURSELF_LENGTH) {
                etAboutYourself.setError("About Yourself must be at least 2 characters");
                etAboutYourself.requestFocus();
                return false;
            }
        }

        if (TextUtils.isEmpty(nationality)) {
            etNationality.setError("Please enter Nationality");
            etNationality.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(citizenNo)) {
            etCitizenNo.setError("Please enter CitizenShip or Passport Number");
            etCitizenNo.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Builds the request from the field values and sends it asynchronously, leaving the
     * non-cancelable progress dialog up until a response or failure arrives. Only the connect
     * timeout is set here; the other timeouts keep OkHttp's defaults.
     */
    private void saveBasicInfo() {
        //showProgressDialog
        showProgressDialog();
        //Initialize the okHttpClient
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(Constants.SERVER_CONNECT_TIMEOUT, TimeUnit.SECONDS).build();
        //Request Body
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", fullName)
                .addFormDataPart("email", email)
                .addFormDataPart("phone", phoneNo)
                .addFormDataPart("address", currentAddress)
                .addFormDataPart("permanent_address", permanentAddress)
                .addFormDataPart("description", aboutYourself)
                .addFormDataPart("gender", gender)
                .addFormDataPart("marital_status", maritalStatus)
                .addFormDataPart("nationality", nationality)
                .addFormDataPart("id_no", citizenNo);
        // A picture part is added only after onBottomSheetClicked has stored a path; otherwise the
        // server receives the text fields alone.
        if (profilePicUrl != null) {
            Log.w(TAG, "Profile Pic URL is not Null : " + profilePicUrl);
            // The stored value is treated as a local file path, and its file name becomes the
            // part's filename.
            File file = new File(profilePicUrl);
            // A File-based RequestBody reads the file when the body is written, so the file must
            // still exist when the request goes out.
            multipartBodyBuilder.addFormDataPart("profile_pic",
                    file.getName(), RequestBody.create(file, MediaType.parse("image/*")));
        } else {
            Log.w(TAG, "Profile Pic URL is Null");
        }

        RequestBody requestBody = multipartBodyBuilder.build();
        // The session token is sent as a Bearer Authorization header on the POST.
        Request request = new Request.Builder()
                .url(URLs.JOB_SEEKER_UPDATE_PROFILE)
                .post(requestBody)
                .header("Authorization", "Bearer " + sessionManager.getObnelioUserToken())
                .build();
        // enqueue returns at once; both callbacks then run on an OkHttp worker thread, not the UI
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The exception text is copied to a final local so the UI-thread Runnable can use
                // it.
                final String errorException = e.toString();
                Log.e(TAG, "Exceptional Error :" + errorException);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        ObnelioUtil.displayErrorToast("Connection Failed :" + errorException, JobSeekerBasicInfoActivity.this);
                    }
                });
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means an HTTP code from 200 to 299; the JSON body's own error and
                // status_code still decide whether the save counts as successful.
                if (response.isSuccessful()) {
                    hideProgressDialog();
                    try {
                        // body().string() reads the whole body and closes it, so the body can be
                        // read only once.
                        String serverResponse = response.body().string();
                        final JSONObject jsonObject = new JSONObject(serverResponse);
                        // The value stored in error is the response's "error" key, and
                        // optBoolean gives false when that key is missing. So this branch runs
                        // only when "error" is false or absent and status_code is exactly 200.
                        boolean error = jsonObject.optBoolean("error");
                        int statusCode = jsonObject.optInt("status_code");
                        Log.i(TAG, "key status : " + statusCode);
                        // For example, {"error":false,"status_code":200,"message":"Updated"} takes
                        // this branch and shows "Updated", while the same body with status_code
                        // 400 goes to the field-error branch.
                        if (!error && statusCode == Constants.SUCCESS_STATUS_CODE) {
                            Log.i(TAG, "Message : " + jsonObject.optString("message"));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ObnelioUtil.displaySuccessToast(jsonObject.optString("message"), JobSeekerBasicInfoActivity.this);
                                }
                            });
                            // After a successful save this opens the profile screen; this activity
                            // is not finished here.
                            startActivity(new Intent(JobSeekerBasicInfoActivity.this, JobSeekerProfileActivity.class));
                        } else {
                            hideProgressDialog();
                            // The field errors arrive as a JSON object encoded in the "data"
                            // string. If "data" is missing or is not an object, a JSONException is
                            // thrown, and the catch below shows it as an error.
                            JSONObject jsonData = new JSONObject(jsonObject.optString("data"));
                            // optString returns an empty string for a missing key, so these locals
                            // stay empty unless the server named that field.
                            String fullNameError = jsonData.optString("name");
                            String emailError = jsonData.optString("email");
                            String phoneNumberError = jsonData.optString("phone");
                            String aboutYourselfError = jsonData.optString("description");

                            // Only one toast is shown, chosen in the order name, email, phone,
                            // description. For example, data holding both phone and description
                            // reports only the phone message. Only the description case shows the
                            // server's own text.
                            if (jsonData.has("name")) {
                                Log.e(TAG, "Error: " + fullNameError);
                                runErrorToastOnUiThread("Please enter Full name");
                            } else if (jsonData.has("email")) {
                                Log.e(TAG, "Error: " + emailError);
                                runErrorToastOnUiThread("Please enter Email address");
                            } else if (jsonData.has("phone")) {
                                Log.e(TAG, "Error: " + phoneNumberError);
                                runErrorToastOnUiThread("The Phone number must be at least 10 characters");
                            } else if (jsonData.has("description")) {
                                Log.e(TAG, "Error: " + aboutYourselfError);
                                runErrorToastOnUiThread(aboutYourselfError);
                            } else {
                                Log.w(TAG, jsonObject.optString("message"));
                                // When none of those keys is present, the top-level message is
                                // shown, or an empty toast if that key is missing too.
                                runErrorToastOnUiThread(jsonObject.optString("message"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        runErrorToastOnUiThread("Connection Failed :" + e.getMessage());
                    }
                } else {
                    // Closing releases the unread body and its connection; a non-2xx body is
                    // neither parsed nor shown.
                    response.close();
                    // dismiss the non-cancelable dialog so the screen is not left blocked
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }
        });

    }

    /**
     * This is called from the OkHttp callback thread, so the toast is posted to the UI thread.
     */
    private void runErrorToastOnUiThread(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObnelioUtil.displayErrorToast(msg, JobSeekerBasicInfoActivity.this);
            }
        });
    }

    /**
     * The dialog is created on first use only and then reused. The user cannot dismiss it, so each
     * outcome of a save must hide it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing if no save has created the dialog yet.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Title and color are set on the Toolbar before it becomes the action bar; getSupportActionBar
     * returns non-null only after setSupportActionBar.
     */
    private void configureToolbar() {
        Log.i(TAG, "Configuring Toolbar");
        Toolbar toolbar = findViewById(R.id.job_seeker_basic_info_toolbar);
        toolbar.setTitle("Basic Info");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // handle arrow click
        if (id == android.R.id.home) {
            // The arrow opens the profile screen without finishing this one, unlike onBackPressed.
            startActivity(new Intent(this, JobSeekerProfileActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the profile screen is started explicitly and this
        // activity is finished, so back always lands on the profile screen.
        startActivity(new Intent(this, JobSeekerProfileActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing when the activity stops keeps the dialog from outliving its window; onDestroy
        // does the same as a second guard.
        hideProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
    }

    /**
     * imageUri is the Uri used only for the preview, and profilePicUrl is the path kept for the
     * upload. Unlike setBasicInfoView, the preview is not circle-cropped.
     */
    @Override
    public void onBottomSheetClicked(Uri imageUri, String profilePicUrl) {
        // Choosing another picture replaces the stored path. The new picture is uploaded only when
        // a later Save passes validation.
        Log.i(TAG, "Job Seeker Profile Pic Selected");
        //set Profile Pic
        Glide.with(this)
                .load(imageUri)
                .error(R.drawable.com_facebook_profile_picture_blank_square)
                .fallback(R.drawable.com_facebook_profile_picture_blank_square)
                .placeholder(R.drawable.loading)
                .into(ivProfilePic);
        //Assign the profilePicUrl to Global Variable
        this.profilePicUrl = profilePicUrl;
    }


}
