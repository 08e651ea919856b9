/*
 * Carries every field of one job listing as a mutable bean, filled in one step by the 21-argument
 * constructor and then read or changed through matching getters and setters. Apart from the
 * integer id and the applied flag, every value is kept as raw text, including salary, views,
 * deadline and vacancy count, so any parsing or formatting happens wherever the values are used.
 * No field is checked or defaulted, so nulls passed in stay null.
 */
package com.obnelio.job.model;

public class JobModel {
    /**
     * The only numeric identifier, so comparing or sorting on it needs no parsing.
     */
    private int id;
    private String jobTitle;
    private String jobPicUrl;
    private String skills;
    private String jobPosition;
    private String experience;
    private String jobPosting;
    private String companyName;
    private String educationLevel;
    /**
     * Salary, vacancy count and views are Strings, so compared as text "12" sorts before "9";
     * parse them before doing arithmetic or numeric ordering.
     */
    private String salary;
    private String description;
    /**
     * Deadline and posting time are unparsed strings whose pattern is not enforced here.
     */
    private String deadline;
    private String vacancyNumber;
    /**
     * Country is free text, not a link to a CountryModel id, and is kept apart from jobLocation.
     */
    private String country;
    private String jobLocation;
    private String views;
    private String jobCategory;
    private String companyPic;
    private String companyPhone;
    private String jobPostedOn;
    /**
     * The only boolean field, set at construction and changed through setAlreadyApplied.
     */
    private boolean isAlreadyApplied;

    /**
     * Arguments are positional, and all but the first and last are Strings. Two of them passed in
     * the wrong order still compile and silently land in the wrong fields, so keep call sites in
     * the order declared here.
     */
    public JobModel(int id,
                    String jobTitle,
                    String jobPicUrl,
                    String skills,
                    String jobPosition,
                    String experience,
                    String jobPosting,
                    String companyName,
                    String educationLevel,
                    String salary,
                    String description,
                    String deadline,
                    String vacancyNumber,
                    String country,
                    String jobLocation,
                    String views,
                    String jobCategory,
                    String companyPic,
                    String companyPhone,
                    String jobPostedOn,
                    boolean isAlreadyApplied) {
        this.id = id;
        this.jobTitle = jobTitle;
        this.jobPicUrl = jobPicUrl;
        this.skills = skills;
        this.jobPosition = jobPosition;
        this.experience = experience;
        this.jobPosting = jobPosting;
        this.companyName = companyName;
        this.educationLevel = educationLevel;
        this.salary = salary;
        this.description = description;
        this.deadline = deadline;
        this.vacancyNumber = vacancyNumber;
        this.country = country;
        this.jobLocation = jobLocation;
        this.views = views;
        this.jobCategory = jobCategory;
        this.companyPic = companyPic;
        this.companyPhone = companyPhone;
        this.jobPostedOn = jobPostedOn;
        this.isAlreadyApplied = isAlreadyApplied;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobPicUrl() {
        return jobPicUrl;
    }

    public void setJobPicUrl(String jobPicUrl) {
        this.jobPicUrl = jobPicUrl;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getJobPosting() {
        return jobPosting;
    }

    public void setJobPosting(String jobPosting) {
        this.jobPosting = jobPosting;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getVacancyNumber() {
        return vacancyNumber;
    }

    public void setVacancyNumber(String vacancyNumber) {
        this.vacancyNumber = vacancyNumber;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getJobLocation() {
        return jobLocation;
    }

    public void setJobLocation(String jobLocation) {
        this.jobLocation = jobLocation;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getJobCategory() {
        return jobCategory;
    }

    public void setJobCategory(String jobCategory) {
        this.jobCategory = jobCategory;
    }

    public String getCompanyPic() {
        return companyPic;
    }

    public void setCompanyPic(String companyPic) {
        this.companyPic = companyPic;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getJobPostedOn() {
        return jobPostedOn;
    }

    public void setJobPostedOn(String jobPostedOn) {
        this.jobPostedOn = jobPostedOn;
    }

    /**
     * Follows the JavaBean boolean style: the getter is isAlreadyApplied() and the setter drops
     * the prefix, as setAlreadyApplied().
     */
    public boolean isAlreadyApplied() {
        return isAlreadyApplied;
    }

    public void setAlreadyApplied(boolean alreadyApplied) {
        isAlreadyApplied = alreadyApplied;
    }
}
