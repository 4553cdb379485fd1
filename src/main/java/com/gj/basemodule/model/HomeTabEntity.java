package com.gj.basemodule.model;

/**
 * A tab of a paged screen: its title and the id of the list it shows.
 */
public class HomeTabEntity {
    public String title;
    public int id;

    public HomeTabEntity(String title, int id) {
        this.title = title;
        this.id = id;
    }
}
