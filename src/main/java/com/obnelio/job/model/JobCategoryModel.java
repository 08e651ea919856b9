/*
 * Fixed value for one job category: id, name and job count are set by the constructor, with no
 * setters, and read back unchanged through getters.
 */
package com.obnelio.job.model;

/**
 * Job category with the number of its jobs.
 */
public class JobCategoryModel {

    private int id;
    private String name;
    private int jobsNumber;

    public JobCategoryModel(int id, String name, int jobsNumber) {
        this.id = id;
        this.name = name;
        this.jobsNumber = jobsNumber;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getJobsNumber() {
        return jobsNumber;
    }
}
