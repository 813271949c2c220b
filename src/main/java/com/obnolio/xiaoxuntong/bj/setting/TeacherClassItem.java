package com.obnolio.xiaoxuntong.bj.setting;

/**
 * One row of teach_info_table: the classes a teacher leads and teaches, the subjects and the school.
 */
public class TeacherClassItem {
    private final long userId;
    private final String teachers;
    private final String classes;
    private final String subjects;
    private final String school;

    public TeacherClassItem(long userId, String teachers, String classes, String subjects, String school) {
        this.userId = userId;
        this.teachers = teachers;
        this.classes = classes;
        this.subjects = subjects;
        this.school = school;
    }

    public String getTeachers() {
        return teachers;
    }

    public String getClasses() {
        return classes;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getSchool() {
        return school;
    }

    /** The values of an insert into teach_info_table, in column order. */
    public Object[] buildArgs() {
        return new Object[]{userId, teachers, classes, subjects, school};
    }
}
