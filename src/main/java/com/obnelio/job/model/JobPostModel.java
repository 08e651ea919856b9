/*
 * Carries one job post as plain values fixed at construction: display text for every field, plus
 * an int id beside each lookup (position, posting, education level, country, category). Nothing is
 * parsed, checked or derived. Getters return exactly what the constructor received, and there are
 * no setters, so a changed post needs a new instance.
 */
package com.obnelio.job.model;

/**
 * Job post of the logged-in employer, with the ids of its lookups for the edit form.
 */
public class JobPostModel {

    private int id;
    private String title;
    private String jobPicUrl;
    private String skills;
    /**
     * Each lookup is stored twice, as an id and as its text, and nothing here checks that the two
     * agree.
     */
    private int jobPositionId;
    private String jobPosition;
    private int jobPostingId;
    private String jobPosting;
    private String jobCompany;
    private int educationLevelId;
    private String educationLevel;
    /**
     * Salary, expiry, required headcount and views are all kept as strings, so no number or date
     * parsing happens here and whatever format the caller passes is kept as is.
     */
    private String salary;
    private String description;
    private String expiredAt;
    private String requiredNoOfEmployees;
    private int countryId;
    private String country;
    private String location;
    private String views;
    private int categoryId;
    private String category;
    private String experience;

    /**
     * All 22 arguments are positional and many neighbours share a type, such as the String run
     * from salary through requiredNoOfEmployees or country, location and views. A swapped pair
     * still compiles, so callers must keep this exact order.
     */
    public JobPostModel(int id, String title, String jobPicUrl, String skills, int jobPositionId, String jobPosition, int jobPostingId, String jobPosting, String jobCompany, int educationLevelId, String educationLevel, String salary, String description, String expiredAt, String requiredNoOfEmployees, int countryId, String country, String location, String views, int categoryId, String category, String experience) {
        this.id = id;
        this.title = title;
        this.jobPicUrl = jobPicUrl;
        this.skills = skills;
        this.jobPositionId = jobPositionId;
        this.jobPosition = jobPosition;
        this.jobPostingId = jobPostingId;
        this.jobPosting = jobPosting;
        this.jobCompany = jobCompany;
        this.educationLevelId = educationLevelId;
        this.educationLevel = educationLevel;
        this.salary = salary;
        this.description = description;
        this.expiredAt = expiredAt;
        this.requiredNoOfEmployees = requiredNoOfEmployees;
        this.countryId = countryId;
        this.country = country;
        this.location = location;
        this.views = views;
        this.categoryId = categoryId;
        this.category = category;
        this.experience = experience;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getJobPicUrl() {
        return jobPicUrl;
    }

    public String getSkills() {
        return skills;
    }

    public int getJobPositionId() {
        return jobPositionId;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public int getJobPostingId() {
        return jobPostingId;
    }

    public String getJobPosting() {
        return jobPosting;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public int getEducationLevelId() {
        return educationLevelId;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public String getSalary() {
        return salary;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public String getRequiredNoOfEmployees() {
        return requiredNoOfEmployees;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountry() {
        return country;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Views come back as the same string that was passed in, not as a count.
     */
    public String getViews() {
        return views;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategory() {
        return category;
    }

    public String getExperience() {
        return experience;
    }
}
