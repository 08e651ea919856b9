/*
 * Holds one training record of a job seeker, set once by the constructor and read back through
 * getters. There are no setters, so a value changes only by building a new object.
 */
package com.obnelio.job.model;

/**
 * Training entry of a job seeker; the duration type is Day, Week, Month or Year.
 */
public class JobSeekerTrainingModel {

    private int id;
    private String name;
    private String instituteName;
    /**
     * Kept as text next to its unit in durationType, so any numeric check or arithmetic on it is
     * left to whoever reads it.
     */
    private String duration;
    private String durationType;
    /**
     * Stored exactly as passed, with no date parsing, so its format is whatever the caller
     * supplies.
     */
    private String completionDate;

    public JobSeekerTrainingModel(int id, String name, String instituteName, String duration, String durationType, String completionDate) {
        this.id = id;
        this.name = name;
        this.instituteName = instituteName;
        this.duration = duration;
        this.durationType = durationType;
        this.completionDate = completionDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public String getDuration() {
        return duration;
    }

    public String getDurationType() {
        return durationType;
    }

    public String getCompletionDate() {
        return completionDate;
    }
}
