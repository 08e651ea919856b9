package com.obnelio.job.model;

/**
 * Lookup entry shown in a spinner: an id and the text the spinner's ArrayAdapter shows. Entries of
 * the same kind are equal when id and text are equal, so a spinner entry can be found again with
 * indexOf.
 */
public class SpinnerItemModel {

    private int id;
    private String text;

    public SpinnerItemModel(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        SpinnerItemModel other = (SpinnerItemModel) o;
        return id == other.id && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        return 31 * id + (text == null ? 0 : text.hashCode());
    }
}
