/*
 * Holds one item's values as sixteen strings and a Boolean, all filled in by the constructor
 * through the matching setters. Getters return the stored values exactly as given, and the setters
 * apply no checks, so null or empty values are kept as they are.
 */
package com.tortazo.incirkle.Adapter;

public class Contacts1 {

    private String Json_String, cid, id,fav,comment,img, name, upvotestmy,upvotestcount, email, purpose, actypetext,usertype,EducatorUpvote,myname,eduupvotestmy;
    /**
     * The false default is always replaced by the constructor's argument, which may be null; a
     * null from getpro would throw if auto-unboxed in a condition.
     */
    Boolean pro = false;

    /**
     * Most parameters are adjacent Strings, so a caller that swaps two of them still compiles and
     * simply stores each value under the wrong field; the setter call order here does not matter
     * because every setter touches only its own field.
     */
    public Contacts1(String name, String email, String actypetext,String purpose,String upvotestcount,String upvotestmy,String EducatorUpvote,String Json_String,String id,String cid,Boolean pro,String usertype,String myname, String img,String comment,String fav,String eduupvotestmy){
        this.setName(name);
        this.setEmail(email);
        this.setpurpose(purpose);
        this.setActypetext(actypetext);
        this.setupvotestcount(upvotestcount);
        this.setupvotestmy(upvotestmy);
        this.setEducatorUpvote(EducatorUpvote);
        // The JSON text is kept as a raw string; parsing is left to whoever reads it.
        this.setJson_String(Json_String);
        this.setid(id);
        this.setcid(cid);
        this.setpro(pro);
        this.setusertype(usertype);
        this.setmyname(myname);
        this.setimg(img);
        this.setcomment(comment);
        this.setfav(fav);
        this.seteduupvotestmy(eduupvotestmy);
    }


    public String geteduupvotestmy() {
        return eduupvotestmy;
    }

    public void seteduupvotestmy(String eduupvotestmy) {
        this.eduupvotestmy = eduupvotestmy;
    }




    public String getfav() {
        return fav;
    }

    public void setfav(String fav) {
        this.fav = fav;
    }
    public String getcomment() {
        return comment;
    }

    public void setcomment(String comment) {
        this.comment = comment;
    }
    public String getimg() {
        return img;
    }

    public void setimg(String img) {
        this.img = img;
    }

    public String getmyname() {
        return myname;
    }

    public void setmyname(String myname) {
        this.myname = myname;
    }

    public String getusertype() {
        return usertype;
    }

    public void setusertype(String usertype) {
        this.usertype = usertype;
    }

    /**
     * Returns the Boolean wrapper, not a primitive, so the value can be null.
     */
    public Boolean getpro() {
        return pro;
    }

    public void setpro(Boolean pro) {
        this.pro = pro;
    }

    public String getcid() {
        return cid;
    }

    public void setcid(String cid) {
        this.cid = cid;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getJson_String() {
        return Json_String;
    }

    public void setJson_String(String Json_String) {
        this.Json_String = Json_String;
    }
    public String getEducatorUpvote() {
        return EducatorUpvote;
    }

    public void setEducatorUpvote(String EducatorUpvote) {
        this.EducatorUpvote = EducatorUpvote;
    }
    public String getupvotestmy() {
        return upvotestmy;
    }

    public void setupvotestmy(String upvotestmy) {
        this.upvotestmy = upvotestmy;
    }


    /**
     * The count is kept as a String, so a caller must parse it before doing arithmetic and handle
     * text that is not a number.
     */
    public String getupvotestcount() {
        return upvotestcount;
    }

    public void setupvotestcount(String upvotestcount) {
        this.upvotestcount = upvotestcount;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getpurpose() {
        return purpose;
    }

    public void setpurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }



    public String getActypetext() {
        return actypetext;
    }

    public void setActypetext(String actypetext) {
        this.actypetext = actypetext;
    }
}
