package com.obnelio.job.model;

/**
 * Job category as a spinner entry.
 */
public class CategoryModel extends SpinnerItemModel {

    public CategoryModel(int id, String name) {
        super(id, name);
    }
}
