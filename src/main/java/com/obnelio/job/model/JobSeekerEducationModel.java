/*
 * Describes one education record of a job seeker as a mutable bean that can be built two ways. The
 * full constructor sets both integer ids and every text field. The shorter one sets only six text
 * fields, leaving the ids at 0 and educationBoard null until setters fill them.
 */
package com.obnelio.job.model;

public class JobSeekerEducationModel {

    private int id;
    /**
     * Numeric id of the level, kept beside the educationLevel text; nothing here keeps the two in
     * agreement, so setting one does not update the other.
     */
    private int educationLevelId;
    private String educationLevel;
    private String instituteName;
    private String faculty;
    private String educationBoard;
    private String instituteLocation;
    /**
     * Percentage and graduation date are stored as text exactly as given, with no range or format
     * check.
     */
    private String percentage;
    private String graduateDate;


    /**
     * educationBoard sits between faculty and instituteLocation here but is absent from the short
     * constructor, so argument lists cannot be copied between the two.
     */
    public JobSeekerEducationModel(int id,
                                   int educationLevelId,
                                   String educationLevel,
                                   String instituteName,
                                   String faculty,
                                   String educationBoard,
                                   String instituteLocation,
                                   String percentage,
                                   String graduateDate) {
        this.id = id;
        this.educationLevelId = educationLevelId;
        this.educationLevel = educationLevel;
        this.instituteName = instituteName;
        this.faculty = faculty;
        this.educationBoard = educationBoard;
        this.instituteLocation = instituteLocation;
        this.percentage = percentage;
        this.graduateDate = graduateDate;
    }

    /**
     * Skips id, educationLevelId and educationBoard, which stay 0, 0 and null; fill them with
     * setters before relying on them.
     */
    public JobSeekerEducationModel(String educationLevel,
                                   String instituteName,
                                   String faculty,
                                   String instituteLocation,
                                   String percentage,
                                   String graduateDate) {

        this.educationLevel = educationLevel;
        this.instituteName = instituteName;
        this.faculty = faculty;
        this.instituteLocation = instituteLocation;
        this.percentage = percentage;
        this.graduateDate = graduateDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEducationLevelId() {
        return educationLevelId;
    }

    public void setEducationLevelId(int educationLevelId) {
        this.educationLevelId = educationLevelId;
    }

    public String getEducationLevel() {
        return educationLevel;
    }

    public void setEducationLevel(String educationLevel) {
        this.educationLevel = educationLevel;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getFaculty() {
        return faculty;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public String getEducationBoard() {
        return educationBoard;
    }

    public void setEducationBoard(String educationBoard) {
        this.educationBoard = educationBoard;
    }

    public String getInstituteLocation() {
        return instituteLocation;
    }

    public void setInstituteLocation(String instituteLocation) {
        this.instituteLocation = instituteLocation;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getGraduateDate() {
        return graduateDate;
    }

    public void setGraduateDate(String graduateDate) {
        this.graduateDate = graduateDate;
    }
}
