/*
 * Holds the address strings the app's network requests use: each server API path is joined onto
 * one base when the class loads, next to a few fixed strings for Facebook and Google profile
 * pictures that do not follow the server setting. Because the API values depend on a system
 * property read at run time, they are not compile-time constants, so Java does not copy them into
 * the classes that use them; each use reads them from this class once it has been initialized.
 */
package com.obnelio.job.constants;

/**
 * Endpoint constants. Every server path is built on ROOT_OBNELIO_URL, so pointing the app at
 * another server needs only that one line changed.
 */
public class URLs {

    /**
     * The server's site root, from the system property "obnelio.server" (e.g.
     * "http://127.0.0.1:8080"), with no trailing slash. Constants.OBNELIO_JOB_URL follows it too.
     */
    static final String SERVER_URL = System.getProperty("obnelio.server", "https://jobportal.example");

    /**
     * Has no trailing slash, so each path below must begin with "/"; "/about" yields
     * ".../api/about". It is read when the class loads, so the setting must be made before that.
     */
    private static final String ROOT_OBNELIO_URL = SERVER_URL + "/api";

    /**
     * Fixed host that ignores the obnelio.server property. It ends with "/" while FB_PHOTO_URL
     * starts with "/", so any text joined between them needs no slash of its own at either end.
     */
    public static final String FB_ROOT_URL = "https://graph.facebook.com/";
    /**
     * A short size token rather than a full address; it and LOW_QUALITY_GOOGLE_PIC_URL differ only
     * in their number, and neither is built on the server root.
     */
    public static final String HIGH_QUALITY_GOOGLE_PIC_URL = "s400-c";
    public static final String LOW_QUALITY_GOOGLE_PIC_URL = "s96-c";
    /**
     * Path and query suffix only, starting with "/" and carrying type=large, redirect=true and a
     * 600 by 600 size; it is not a full address on its own.
     */
    public static final String FB_PHOTO_URL = "/picture?type=large&redirect=true&width=600&height=600";

    public static final String POST_SOCIAL_DATA_TO_SERVER = ROOT_OBNELIO_URL + "/login-api/facebook/callback";
    public static final String JOB_SEEKER_SIGN_IN_URL = ROOT_OBNELIO_URL + "/jobseeker-login";
    /**
     * This and RESET_EMPLOYER_PASSWORD_URL share "/password/email/" and differ only in the last
     * segment, "jobseeker" or "company".
     */
    public static final String RESET_JOB_SEEKER_PASSWORD_URL = ROOT_OBNELIO_URL + "/password/email/jobseeker";
    public static final String CHANGE_JOB_SEEKER_PASSWORD_URL = ROOT_OBNELIO_URL + "/jobseeker-change-password";
    public static final String GET_PRIVACY_POLICY_URL = ROOT_OBNELIO_URL + "/privacy/policy";
    public static final String GET_TERMS_OF_USE_URL = ROOT_OBNELIO_URL + "/terms/of/use";
    public static final String GET_COUNTRY_INFO_URL = ROOT_OBNELIO_URL + "/countries";
    public static final String JOB_SEEKER_REGISTER_URL = ROOT_OBNELIO_URL + "/jobseeker-register";
    public static final String GET_CATEGORY_URL = ROOT_OBNELIO_URL + "/categories";
    public static final String GET_SERVICES_URL = ROOT_OBNELIO_URL + "/services";
    public static final String JOB_SEEKER_GET_EDUCATION_LEVEL_LIST_URL = ROOT_OBNELIO_URL + "/education-level";
    public static final String GET_ADS_URL = ROOT_OBNELIO_URL + "/sliderads";
    public static final String GET_PREMIUM_JOBS_URL = ROOT_OBNELIO_URL + "/premium-jobs";
    public static final String GET_LATEST_JOBS_URL = ROOT_OBNELIO_URL + "/latest-jobs";
    public static final String GET_JOBS_BY_COUNTRY_URL = ROOT_OBNELIO_URL + "/country-job";
    public static final String GET_JOBS_BY_CATEGORY_URL = ROOT_OBNELIO_URL + "/category-job";
    public static final String GET_JOBS_IN_NEPAL_URL = ROOT_OBNELIO_URL + "/nepal-jobs-list";
    public static final String SEARCH_JOBS_URL = ROOT_OBNELIO_URL + "/search-job";
    public static final String JOB_SEEKER_GET_LANGUAGE_URL = ROOT_OBNELIO_URL + "/language";
    public static final String JOB_SEEKER_UPDATE_LANGUAGE_URL = ROOT_OBNELIO_URL + "/update-language";
    public static final String JOB_SEEKER_SAVE_LANGUAGE_URL = ROOT_OBNELIO_URL + "/create-language";
    public static final String JOB_SEEKER_GET_EDUCATION_URL = ROOT_OBNELIO_URL + "/education";
    public static final String JOB_SEEKER_SAVE_EDUCATION_URL = ROOT_OBNELIO_URL + "/create-education";
    public static final String JOB_SEEKER_UPDATE_EDUCATION_URL = ROOT_OBNELIO_URL + "/update-education";
    public static final String JOB_SEEKER_DELETE_EDUCATION_URL = ROOT_OBNELIO_URL + "/education-delete";
    public static final String JOB_SEEKER_DELETE_WORK_EXP_URL = ROOT_OBNELIO_URL + "/work-experience-delete";
    public static final String JOB_SEEKER_UPDATE_WORK_EXP_URL = ROOT_OBNELIO_URL + "/update-experience";
    /**
     * Two distinct job-seeker profile paths: this one is nested under "/jobseeker/", while
     * GET_JOB_SEEKER_PROFILE_DETAIL_URL is the single segment "/jobseeker-details".
     */
    public static final String JOB_SEEKER_GET_PROFILE_URL = ROOT_OBNELIO_URL + "/jobseeker/jobseeker-profile";
    public static final String GET_JOB_SEEKER_PROFILE_DETAIL_URL = ROOT_OBNELIO_URL + "/jobseeker-details";
    public static final String JOB_SEEKER_UPDATE_PROFILE = ROOT_OBNELIO_URL + "/jobseeker-update-profile";
    public static final String JOB_SEEKER_GET_SKILLS_URL = ROOT_OBNELIO_URL + "/skills";
    public static final String JOB_SEEKER_SAVE_SKILLS_URL = ROOT_OBNELIO_URL + "/create-skills";
    public static final String JOB_SEEKER_UPDATE_SKILLS_URL = ROOT_OBNELIO_URL + "/update-skills";
    public static final String JOB_SEEKER_GET_TRAINING_URL = ROOT_OBNELIO_URL + "/training";
    public static final String JOB_SEEKER_SAVE_TRAINING_URL = ROOT_OBNELIO_URL + "/create-training";
    public static final String JOB_SEEKER_UPDATE_TRAINING_URL = ROOT_OBNELIO_URL + "/update-training";
    public static final String JOB_SEEKER_DELETE_TRAINING_URL = ROOT_OBNELIO_URL + "/training-delete";
    public static final String JOB_SEEKER_GET_WORK_EXP_URL = ROOT_OBNELIO_URL + "/experience";
    public static final String JOB_SEEKER_SAVE_WORK_EXP_URL = ROOT_OBNELIO_URL + "/create-experience";
    public static final String GET_JOB_POSITION_URL = ROOT_OBNELIO_URL + "/job-position";
    public static final String EMPLOYER_SIGN_IN_URL = ROOT_OBNELIO_URL + "/company-login";
    public static final String EMPLOYER_GET_PROFILE_URL = ROOT_OBNELIO_URL + "/company/company-profile";
    public static final String EMPLOYER_REGISTER_URL = ROOT_OBNELIO_URL + "/company-register";
    public static final String RESET_EMPLOYER_PASSWORD_URL = ROOT_OBNELIO_URL + "/password/email/company";
    public static final String CHANGE_EMPLOYER_PASSWORD_URL = ROOT_OBNELIO_URL + "/company-change-password";
    /**
     * Unlike JOB_SEEKER_UPDATE_PROFILE, this path carries no role prefix, so the two profile
     * updates are told apart only by this segment.
     */
    public static final String EMPLOYER_UPDATE_PROFILE_URL = ROOT_OBNELIO_URL + "/update-profile";
    public static final String CREATE_JOB_POST_URL = ROOT_OBNELIO_URL + "/create-job";
    public static final String UPDATE_JOB_POST_URL = ROOT_OBNELIO_URL + "/update-job";
    public static final String DELETE_JOB_POST_URL = ROOT_OBNELIO_URL + "/job-delete";
    public static final String GET_JOB_POST_INFO_URL = ROOT_OBNELIO_URL + "/job";
    public static final String APPLY_JOB_URL = ROOT_OBNELIO_URL + "/apply-job";
    public static final String GET_APPLIED_JOBS_URL = ROOT_OBNELIO_URL + "/applied-job";
    public static final String GET_ABOUT_US_URL = ROOT_OBNELIO_URL + "/about";
    public static final String GET_CONTACT_US_URL = ROOT_OBNELIO_URL + "/contact";
    public static final String POST_FEEDBACK_URL = ROOT_OBNELIO_URL + "/feedback";

}
