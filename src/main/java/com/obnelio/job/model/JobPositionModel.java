package com.obnelio.job.model;

/**
 * Job position as a spinner entry.
 */
public class JobPositionModel {

    private int id;
    private String position;

    public JobPositionModel(int id, String position) {
        this.id = id;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    /**
     * The spinners' ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return position;
    }

    /**
     * Equal when id and position are equal, so a spinner entry can be found again with indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JobPositionModel)) {
            return false;
        }
        JobPositionModel other = (JobPositionModel) o;
        return id == other.id && (position == null ? other.position == null : position.equals(other.position));
    }

    @Override
    public int hashCode() {
        return 31 * id + (position == null ? 0 : position.hashCode());
    }
}
