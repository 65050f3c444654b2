package model;

/** Told the index of the news category tapped in the category strip. */
public interface TypeSelectListener {
    void onTypeSelected(int position);
}
