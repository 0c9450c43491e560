/*
 * Carries one activity entry as strings, all set by the constructor through the setters and read
 * back with the getters. Several accessor names don't mirror their field: usertype is read with
 * getusertype_String, type is written with settype_String, and actypetext is written with
 * setactypetexte.
 */
package com.tortazo.incirkle.Adapter;

public class Contacts4 {
  private String name;
  private String email;
  private String purpose;
  private String activities_id;
  private String img;
  private String Json_String;
  private String type;
  private String usertype;
  private String actypetext;
  private Boolean status;

  /**
   * The parameter order is name, activities_id, email, actypetext, purpose, img, Json_String,
   * type, usertype. All of them are Strings, so swapping two still compiles.
   */
  public Contacts4(String name, String activities_id, String email, String actypetext,String purpose,String img,String Json_String,String type,String usertype) {
    this.setName(name);
    this.setactivities_id(activities_id);
    this.setEmail(email);
    this.setactypetexte(actypetext);
    this.setpurpose(purpose);
    this.setimg(img);
    this.setJson_String(Json_String);
    this.settype_String(type);
    this.setusertype(usertype);
  }
  /**
   * Returns the usertype field that setusertype writes, despite the extra suffix in this name.
   */
  public String getusertype_String() {
    return usertype;
  }
  public void setusertype(String usertype) {
    this.usertype = usertype;
  }

  public String gettype_String() {
    return type;
  }
  public void settype_String(String type) {
    this.type = type;
  }

  public String getJson_String() {
    return Json_String;
  }
  public void setJson_String(String Json_String) {
    this.Json_String = Json_String;
  }
  public String getimg() {
    return img;
  }
  public void setimg(String img) {
    this.img = img;
  }
  public String getpurpose() {
    return purpose;
  }
  public void setpurpose(String purpose) {
    this.purpose = purpose;
  }
  public String getactypetext() {
    return actypetext;
  }
  /**
   * Writes actypetext. The matching getter is getactypetext, without the trailing e.
   */
  public void setactypetexte(String actypetext) {
    this.actypetext = actypetext;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public String getactivities_id() {
    return activities_id;
  }
  public void setactivities_id(String activities_id) {
    this.activities_id = activities_id;
  }
  public String getEmail() {
    return email;
  }
  public void setEmail(String email) {
    this.email = email;
  }


}
