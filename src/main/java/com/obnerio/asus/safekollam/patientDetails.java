package com.obnerio.asus.safekollam;

/**
 * A patient record stored in patient_Details_Database under its centre and name. Firebase maps it
 * through the public no-argument constructor and the getters and setters.
 */
public class patientDetails {

    private String name;

    private String age;

    private String details;

    private String address;

    private String contact;

    private String ward;

    public patientDetails(){

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

}
