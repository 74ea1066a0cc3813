package model;

/**
 * A student linked to the parent's mobile number.
 */
public class Student {
    /**
     * Only setters exist here. Both fields are null until set.
     */
    String studentName, studentProfile;

    public void setStudentName(String studentName) { this.studentName = studentName; }
    public void setStudentProfile(String studentProfile) { this.studentProfile = studentProfile; }
}
