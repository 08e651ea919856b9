package com.obnelio.job.model;

/**
 * Education level as a spinner entry.
 */
public class EducationLevelModel extends SpinnerItemModel {

    public EducationLevelModel(int id, String level) {
        super(id, level);
    }
}
