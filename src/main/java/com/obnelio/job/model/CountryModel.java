/*
 * Holds one country entry as a plain mutable bean: an integer id, a display name, a job count and
 * an optional image URL, all read and written through getters and setters with no validation.
 */
package com.obnelio.job.model;

public class CountryModel {

    private int id;
    private String name;
    private int jobsNumber;
    private String countryImageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryImageUrl() {
        return countryImageUrl;
    }

    public void setCountryImageUrl(String countryImageUrl) {
        this.countryImageUrl = countryImageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getJobsNumber() {
        return jobsNumber;
    }

    public void setJobsNumber(int jobsNumber) {
        this.jobsNumber = jobsNumber;
    }

    /**
     * Leaves countryImageUrl null; use the four-argument constructor or setCountryImageUrl when an
     * image is needed.
     */
    public CountryModel(int id, String name, int jobsNumber) {
        this.id = id;
        this.name = name;
        this.jobsNumber = jobsNumber;
    }

    /**
     * The image URL comes before the name, and both are Strings, so swapping them still compiles.
     */
    public CountryModel(int id, String countryImageUrl, String name, int jobsNumber) {
        this.id = id;
        this.countryImageUrl = countryImageUrl;
        this.name = name;
        this.jobsNumber = jobsNumber;
    }
}
