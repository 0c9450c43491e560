/*
 * Stores a name, email, date and json string given to the constructor, with getters and setters
 * for those four, and keeps each value as given without parsing.
 */
package com.tortazo.incirkle.Adapter;

public class Contacts6 {
  private String name;
  private String email;
  private String date;
  private String json;
  private String usertype;

  private Boolean status;

  public Contacts6(String name, String email, String date,String json) {
    this.setName(name);
    this.setEmail(email);
    this.setDate(date);
    this.setjson(json);

  }
  /**
   * Read with getdate but written with setDate, both on the same field.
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
  public String getjson() {
    return json;
  }
  public void setjson(String json) {
    this.json = json;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }


}
