package com.obnelio.job.model;

/**
 * Job category as a spinner entry.
 */
public class CategoryModel {

    private int id;
    private String name;

    public CategoryModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * The spinners' ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Equal when id and name are equal, so a spinner entry can be found again with indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryModel)) {
            return false;
        }
        CategoryModel other = (CategoryModel) o;
        return id == other.id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * id + (name == null ? 0 : name.hashCode());
    }
}
