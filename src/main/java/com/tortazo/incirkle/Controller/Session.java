/*
 * Keeps login, registration and navigation state in one Application subclass. Static fields such
 * as email, password, id and name exist once per process and are shared whichever Session instance
 * the accessors are called on. The non-static fields belong to the instance, and Android creates
 * one instance per process when this class is registered as the application. Every accessor is a
 * bare get or set with no validation, so readers get values exactly as stored, and this class
 * writes nothing to disk, so everything resets when the process restarts.
 */
package com.tortazo.incirkle.Controller;

import android.app.Application;

public class Session extends Application {


    // Global Varibale for Register User.
    public static String email = "";
    /**
     * The password is held as a plain String in a static field for the lifetime of the process.
     */
    public static String password = "";
    public static String contact = "";
    public static String name = "";
    /**
     * Result is static, while status and the Boolean flags below are per instance, so Session
     * objects share Result but not those flags.
     */
    public static String Result = "";
    public static String city = "";
    public static String category = "";
    public static String id = "";
    public static String googleid = "";
    public static String lastname = "";
    public static String country = "";
    public static String institute = "";
    public static String Courses = "";
    public static String facultyname = "";
    /**
     * selected, instname, courcedata, Userdata, userid and myid all start empty, and an empty
     * string is the only not-set marker they have.
     */
    public static String selected = "";
    public static String instname = "";
    public static String courcedata = "";
    public static String Userdata = "";
    public static String userid = "";
    public static String myid = "";


    /**
     * These boxed Booleans start false, except discussiondget and code further down.
     */
    public Boolean status = false;
    public Boolean googlestatus = false;
    public Boolean regstatus = false;
    public Boolean instituteregstatus = false;
    public Boolean coursestatus = false;
    public String position = "";
    public String discussiond = "";
    public String Grades = "";
    public String usertype = "";
    public String Assigment = "";
    public String cname = "";

    /**
     * discussiondget and code start true, so their getters return true before any setter runs.
     */
    public Boolean discussiondget = true;
    public Boolean code = true;
    public Boolean ProfileUpdate = false;
    public Boolean Activitydataa = false;
    public Boolean assdata = false;
    public Boolean docdataa = false;
    public Boolean Passwordchange = false;
    public Boolean notification = false;
    public Boolean ASSINMENT = false;
    public Boolean back = false;

    /**
     * These six fields have no access modifier, so code in the same package can reach them
     * directly as well as through the accessors.
     */
    String Activitydata = "";
    String Docdata = "";
    String assdataa = "";
    String notificationdata = "";
    String ASSINMENTDATA = "";
    String usertypei = "";




    // Global Variable to maintain a status of login. and registration. and getter setter method.

    public void setcname(String sta) {
        cname = sta;
    }

    public String getcname() {
        return cname;
    }

    public Boolean getback() {
        return back;
    }

    public void setback(Boolean sta) {
        back = sta;
    }

    public Boolean getASSINMENT() {
        return ASSINMENT;
    }

    public void setASSINMENT(Boolean sta) {
        ASSINMENT = sta;
    }

    public Boolean getnotification() {
        return notification;
    }

    public void setnotification(Boolean sta) {
        notification = sta;
    }

    public void setusertypei(String sta) {
        usertypei = sta;
    }

    public String getusertypei() {
        return usertypei;
    }

    public void setASSINMENTDATA(String sta) {
        ASSINMENTDATA = sta;
    }

    public String getASSINMENTDATA() {
        return ASSINMENTDATA;
    }

    public void setassdataa(String sta) {
        assdataa = sta;
    }

    public String getassdataa() {
        return assdataa;
    }

    public Boolean getassdata() {
        return assdata;
    }

    /**
     * setsdata writes the Boolean assdata that getassdata reads. The String assdataa has its own
     * pair, setassdataa and getassdataa.
     */
    public void setsdata(Boolean sta) {
        assdata = sta;
    }

    public void setDocdata(String sta) {
        Docdata = sta;
    }

    public String getDocdata() {
        return Docdata;
    }

    /**
     * docdataa is the Boolean flag, and the String Docdata is reached through setDocdata and
     * getDocdata.
     */
    public Boolean getdocdataa() {
        return docdataa;
    }

    public void setdocdataa(Boolean sta) {
        docdataa = sta;
    }

    public void setActivitydata(String sta) {
        Activitydata = sta;
    }

    public String getActivitydata() {
        return Activitydata;
    }

    /**
     * The Boolean Activitydataa and the String Activitydata differ only by a trailing a, and their
     * accessor names follow the same split.
     */
    public Boolean getActivitydataa() {
        return Activitydataa;
    }

    public void setActivitydataa(Boolean sta) {
        Activitydataa = sta;
    }

    public Boolean getPasswordchange() {
        return Passwordchange;
    }

    public void setPasswordchange(Boolean sta) {
        Passwordchange = sta;
    }

    public Boolean getProfileUpdate() {
        return ProfileUpdate;
    }

    public void setProfileUpdate(Boolean sta) {
        ProfileUpdate = sta;
    }

    public String getGrades() {
        return Grades;
    }

    public void setGrades(String sta) {
        Grades = sta;
    }

    /**
     * usertype and usertypei are separate per-instance fields, each with its own accessors.
     */
    public String getusertype() {
        return usertype;
    }

    public void setusertype(String sta) {
        usertype = sta;
    }

    public String getAssigment() {
        return Assigment;
    }

    public void setAssigment(String sta) {
        Assigment = sta;
    }

    public String getUserdata() {
        return Userdata;
    }

    /**
     * Although this is an instance method, it writes the static Userdata, so the change is visible
     * through every Session.
     */
    public void setUserdata(String sta) {
        Userdata = sta;
    }

    public String getmyid() {
        return myid;
    }

    public void setmyid(String sta) {
        myid = sta;
    }

    public String getuserid() {
        return userid;
    }

    public void setuserid(String sta) {
        userid = sta;
    }

    public Boolean getcode() {
        return code;
    }

    public void setcode(Boolean sta) {
        code = sta;
    }

    public String getcourcedata() {
        return courcedata;
    }

    public void setcourcedata(String sta) {
        courcedata = sta;
    }

    public Boolean getdiscussiondget() {
        return discussiondget;
    }

    public void setdiscussiondget(Boolean sta) {
        discussiondget = sta;
    }

    public String getdiscussiond() {
        return discussiond;
    }

    public void setdiscussiond(String sta) {
        discussiond = sta;
    }

    public String getposition() {
        return position;
    }

    public void setposition(String sta) {
        position = sta;
    }

    public String getinstname() {
        return instname;
    }

    public void setinstname(String sta) {
        instname = sta;
    }

    public String getselected() {
        return selected;
    }

    public void setselected(String sta) {
        selected = sta;
    }


    public Boolean getcoursestatus() {
        return coursestatus;
    }

    public void setcoursestatus(Boolean sta) {
        coursestatus = sta;
    }

    /**
     * instituteregstatus and coursestatus are independent per-instance flags, each false until it
     * is set.
     */
    public Boolean getinstituteregstatus() {
        return instituteregstatus;
    }

    public void setinstituteregstatus(Boolean sta) {
        instituteregstatus = sta;
    }

    public String getcountry() {
        return country;
    }

    public void setcountry(String Re) {
        country = Re;
    }

    public String getinstitute() {
        return institute;
    }

    public void setinstitute(String Re) {
        institute = Re;
    }

    public String getCourses() {
        return Courses;
    }

    public void setCourses(String Re) {
        Courses = Re;
    }

    public String getfacultyname() {
        return facultyname;
    }

    public void setfacultyname(String Re) {facultyname = Re; }

    public String getlastname() {
        return lastname;
    }

    public void setlastname(String sta) {
        lastname = sta;
    }

    public String getid() {
        return id;
    }

    public void setid(String Re) {
        id = Re;
    }

    /**
     * Named Registerstatus but backed by the regstatus field.
     */
    public Boolean getRegisterstatus() {
        return regstatus;
    }

    public void setRegisterstatus(Boolean sta) {
        regstatus = sta;
    }

    public String getgoogleid() {
        return googleid;
    }

    public void setgoogleid(String Re) {
        googleid = Re;
    }

    public String getcategory() {
        return category;
    }

    public void setcategory(String Re) {
        category = Re;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String Re) {
        Result = Re;
    }

    public String getcity() {
        return city;
    }

    /**
     * setCity writes the static city field that getcity reads.
     */
    public void setCity(String Re) {
        city = Re;
    }

    public Boolean getgooglestatus() {
        return googlestatus;
    }

    public void setgooglestatus(Boolean sta) {
        googlestatus = sta;
    }

    /**
     * A null passed to setStatus is stored as is, and a caller that unboxes the returned Boolean
     * would then throw.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean sta) {
        status = sta;
    }

    public String getname() {
        return name;
    }

    /**
     * The parameter shadows the static field, so the assignment names Session.name explicitly; a
     * bare name = name would only reassign the parameter.
     */
    public void setName(String name) {
        Session.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String emailid) {
        email = emailid;
    }

    /**
     * Returns the static password exactly as last set, or the empty default.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String pass) {
        password = pass;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String con) {
        contact = con;
    }





}
