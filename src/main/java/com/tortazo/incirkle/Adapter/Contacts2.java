/*
 * Holds one contact record as plain strings, filled through the constructor, which passes each
 * argument to its setter; callers read the values back with the getters. Nothing is parsed or
 * checked, so count-like values such as upvote, nupvote and numinscomment stay strings and may be
 * null.
 */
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
  /**
   * upvote, nupvote and inupvote are three separate values, each set from its own constructor
   * argument.
   */
  private String upvote;
  private String numinscomment;
  private String usertype;
  private String purpose;
  private Boolean status;

  /**
   * The parameter order differs from the field order: json comes before img, and upvote precedes
   * numinscomment, usertype, nupvote and inupvote. Because every parameter is a String, swapping
   * two arguments still compiles.
   */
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
  public void setinupvote(String inupvote) {
    this.inupvote = inupvote;
  }
  public String getnupvote() {
    return nupvote;
  }
  public void setnupvote(String nupvote) {
    this.nupvote = nupvote;
  }
  public String getusertype() {
    return usertype;
  }
  public void setusertype(String usertype) {
    this.usertype = usertype;
  }
  public String getnuminscomment() {
    return numinscomment;
  }
  public void setnuminscomment(String numinscomment) {
    this.numinscomment = numinscomment;
  }
  public String getupvote() {
    return upvote;
  }
  public void setupvote(String upvote) {
    this.upvote = upvote;
  }
  public String getuid() {
    return uid;
  }
  public void setuid(String uid) {
    this.uid = uid;
  }
  public String getjson() {
    return json;
  }
  public void setjson(String json) {
    this.json = json;
  }
  /**
   * This lowercase getter pairs with setDate, and both work on the same date field.
   */
  public String getdate() {
    return date;
  }
  public void setDate(String date) {
    this.date = date;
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
