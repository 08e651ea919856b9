package com.obnelio.job.model;

/**
 * Education level as a spinner entry.
 */
public class EducationLevelModel {

    private int id;
    private String level;

    public EducationLevelModel(int id, String level) {
        this.id = id;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    /**
     * The spinners' ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return level;
    }

    /**
     * Equal when id and level are equal, so a spinner entry can be found again with indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EducationLevelModel)) {
            return false;
        }
        EducationLevelModel other = (EducationLevelModel) o;
        return id == other.id && (level == null ? other.level == null : level.equals(other.level));
    }

    @Override
    public int hashCode() {
        return 31 * id + (level == null ? 0 : level.hashCode());
    }
}
