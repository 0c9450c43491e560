package com.tortazo.incirkle.Adapter;

public class Contacts2 {
  private String name;
  private String email;
  private String date;
  private String img;
  private String json;
  private String uid;
  private String inupvote;
  private String nupvote;
  private String upvote;
  private String numinscomment;
  private String usertype;
  private String purpose;
  private Boolean status;

  public Contacts2(String name, String email, String date,String json,String img,String uid,String upvote,String numinscomment,String usertype,String nupvote,String inupvote) {
    this.setName(name);
    this.setEmail(email);
    this.setDate(date);
    this.setImg(img);
    this.setjson(json);
    this.setuid(uid);
    this.setupvote(upvote);
    this.setnuminscomment(numinscomment);
    this.setusertype(usertype);
    this.setnupvote(nupvote);
    this.setinupvote(inupvote);
  }
  public String getImg() {
    return img;
  }
  public void setImg(String img) {
    this.img = img;
  }
  public String getinupvote() {
    return inupvote;
  }
  public void setinupvote(String name) {
    this.inupvote = name;
  }
  public String getnupvote() {
    return nupvote;
  }
  public void setnupvote(String name) {
    this.nupvote = name;
  }
  public String getusertype() {
    return usertype;
  }
  public void setusertype(String name) {
    this.usertype = name;
  }
  public String getnuminscomment() {
    return numinscomment;
  }
  public void setnuminscomment(String name) {
    this.numinscomment = name;
  }
  public String getupvote() {
    return upvote;
  }
  public void setupvote(String name) {
    this.upvote = name;
  }
  public String getuid() {
    return uid;
  }
  public void setuid(String name) {
    this.uid = name;
  }
  public String getjson() {
    return json;
  }
  public void setjson(String name) {
    this.json = name;
  }
  public String getdate() {
    return date;
  }
  public void setDate(String name) {
    this.date = name;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }


}
