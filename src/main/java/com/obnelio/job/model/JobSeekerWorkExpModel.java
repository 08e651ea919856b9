/*
 * Carries one work experience entry of a job seeker as private fields read through getters, with
 * no setters. Two constructors fill it. The fourteen-argument form sets every field, and the
 * six-argument form sets only the fields a short listing needs.
 */
package com.obnelio.job.model;

/**
 * One work experience entry of a job seeker. The short form, for the profile detail screen, leaves
 * the ids, company type, duties and dates unset.
 */
public class JobSeekerWorkExpModel {

    private int id;
    private String companyName;
    private String companyLocation;
    private String companyType;
    private String jobTitle;
    /**
     * Category and position are each held twice, as an id and as display text; these are
     * independent fields and nothing here keeps an id and its text in step.
     */
    private int jobCategoryId;
    private String jobCategory;
    private int jobPositionId;
    private String jobPosition;
    private String duration;
    private String dutyAndResponsibility;
    private String startDate;
    private String endDate;
    /**
     * A String rather than a boolean, so its values are whatever the caller passes; endDate is
     * stored whatever this holds.
     */
    private String currentlyWorking;

    /**
     * Arguments run category id, category, then position id, position; neighbouring String and int
     * parameters of the same type can be swapped by a caller without any compile error.
     */
    public JobSeekerWorkExpModel(int id,
                                 String companyName,
                                 String companyLocation,
                                 String companyType,
                                 String jobTitle,
                                 int jobCategoryId,
                                 String jobCategory,
                                 int jobPositionId,
                                 String jobPosition,
                                 String duration,
                                 String dutyAndResponsibility,
                                 String startDate,
                                 String endDate,
                                 String currentlyWorking) {
        this.id = id;
        this.companyName = companyName;
        this.companyLocation = companyLocation;
        this.companyType = companyType;
        this.jobTitle = jobTitle;
        this.jobCategoryId = jobCategoryId;
        this.jobCategory = jobCategory;
        this.jobPositionId = jobPositionId;
        this.jobPosition = jobPosition;
        this.duration = duration;
        this.dutyAndResponsibility = dutyAndResponsibility;
        this.startDate = startDate;
        this.endDate = endDate;
        this.currentlyWorking = currentlyWorking;
    }

    /**
     * Position comes before category here, unlike the full form.
     */
    public JobSeekerWorkExpModel(String companyName,
                                 String companyLocation,
                                 String jobTitle,
                                 String jobPosition,
                                 String jobCategory,
                                 String duration) {
        // Only these six are set, so an entry built this way returns 0 from getId,
        // getJobCategoryId and getJobPositionId, and null from the company type, duty, date and
        // currently-working getters.
        this.companyName = companyName;
        this.companyLocation = companyLocation;
        this.jobTitle = jobTitle;
        // jobPosition is the fourth argument and jobCategory the fifth; both are Strings, so
        // passing them in the full form's order compiles and silently crosses the two values.
        this.jobPosition = jobPosition;
        this.jobCategory = jobCategory;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLocation() {
        return companyLocation;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public int getJobCategoryId() {
        return jobCategoryId;
    }

    public String getJobCategory() {
        return jobCategory;
    }

    public int getJobPositionId() {
        return jobPositionId;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public String getDuration() {
        return duration;
    }

    public String getDutyAndResponsibility() {
        return dutyAndResponsibility;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCurrentlyWorking() {
        return currentlyWorking;
    }
}
