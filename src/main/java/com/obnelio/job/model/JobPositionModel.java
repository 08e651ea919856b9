package com.obnelio.job.model;

/**
 * Job position as a spinner entry.
 */
public class JobPositionModel extends SpinnerItemModel {

    public JobPositionModel(int id, String position) {
        super(id, position);
    }
}
