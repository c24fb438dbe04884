/*
 * Holds one centre record, every field a string, as read from and written to Ward_Details_Database
 * through getValue and setValue. The empty constructor lets the database client create an instance
 * before filling it.
 */
package com.obnerio.asus.safekollam;

public class StudentDetails {

    private String name;

    private String address;

    private String capacity;

    private String features;

    private String contact;

    private String food;

    private String organiser;




    public StudentDetails(){

    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getOrganiser() {
        return organiser;
    }

    public void setOrganiser(String organiser) {
        this.organiser = organiser;
    }

    public String getFeatures()
    {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {return address; }

    public void setAddress(String address) { this.address = address; }

    /**
     * getWardName and setWardName wrap the field called name; the update screen uses this value as
     * the centre's database key.
     */
    public String getWardName() {
        return name;
    }

    public void setWardName(String name) {
        this.name = name;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

}
