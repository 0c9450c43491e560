/*
 * Holds a course, a title and a name string for one row shown by ContactAdapter5. The constructor
 * routes each value through its setter and nothing is checked, so null values are kept as given.
 */
package com.tortazo.incirkle.Adapter;

public class Contacts5 {
  private String course;
  private String title;
  private String name;

  public Contacts5(String course, String title, String name) {
    this.setCourse(course);
    this.setTitle(title);
    this.setName(name);
  }
  public String getCourse() {
    return course;
  }
  public void setCourse(String course) {
    this.course = course;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }


}
