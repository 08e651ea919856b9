package com.obnelio.job.model;

/**
 * Country as a spinner entry.
 */
public class CountryModelForSpinner extends SpinnerItemModel {

    public CountryModelForSpinner(int id, String name) {
        super(id, name);
    }
}
