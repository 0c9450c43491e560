package com.tortazo.incirkle.Adapter;

public class Contacts1 {

    private String Json_String, cid, id,fav,comment,img, name, upvotestmy,upvotestcount, email, purpose, actypetext,usertype,EducatorUpvote,myname,eduupvotestmy;
    Boolean pro = false;

    public Contacts1(String name, String email, String actypetext,String purpose,String upvotestcount,String upvotestmy,String EducatorUpvote,String Json_String,String id,String cid,Boolean pro,String usertype,String myname, String img,String comment,String fav,String eduupvotestmy){
        this.setName(name);
        this.setEmail(email);
        this.setpurpose(purpose);
        this.setActypetext(actypetext);
        this.setupvotestcount(upvotestcount);
        this.setupvotestmy(upvotestmy);
        this.setEducatorUpvote(EducatorUpvote);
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

    public void seteduupvotestmy(String actypetext) {
        this.eduupvotestmy = actypetext;
    }




    public String getfav() {
        return fav;
    }

    public void setfav(String actypetext) {
        this.fav = actypetext;
    }
    public String getcomment() {
        return comment;
    }

    public void setcomment(String actypetext) {
        this.comment = actypetext;
    }
    public String getimg() {
        return img;
    }

    public void setimg(String actypetext) {
        this.img = actypetext;
    }

    public String getmyname() {
        return myname;
    }

    public void setmyname(String name) {
        this.myname = name;
    }

    public String getusertype() {
        return usertype;
    }

    public void setusertype(String name) {
        this.usertype = name;
    }

    public Boolean getpro() {
        return pro;
    }

    public void setpro(Boolean name) {
        this.pro = name;
    }

    public String getcid() {
        return cid;
    }

    public void setcid(String name) {
        this.cid = name;
    }

    public String getid() {
        return id;
    }

    public void setid(String name) {
        this.id = name;
    }

    public String getJson_String() {
        return Json_String;
    }

    public void setJson_String(String name) {
        this.Json_String = name;
    }
    public String getEducatorUpvote() {
        return EducatorUpvote;
    }

    public void setEducatorUpvote(String name) {
        this.EducatorUpvote = name;
    }
    public String getupvotestmy() {
        return upvotestmy;
    }

    public void setupvotestmy(String name) {
        this.upvotestmy = name;
    }


    public String getupvotestcount() {
        return upvotestcount;
    }

    public void setupvotestcount(String name) {
        this.upvotestcount = name;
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
