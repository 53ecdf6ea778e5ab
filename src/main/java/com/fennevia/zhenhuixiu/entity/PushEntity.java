/*
 * Carries eight string values: a class code, a source class code, a status code, a view role id
 * and four generic slots field1 to field4. Each has a plain getter and setter. Nothing here
 * interprets the codes or fills in defaults, so every value is null until set. The class is not
 * Serializable.
 */
package com.fennevia.zhenhuixiu.entity;

public class PushEntity {
    private String classCode;
    /**
     * field1 to field4 are untyped slots; this class gives them no meaning and does not parse
     * their contents.
     */
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String statusCode;
    /**
     * sourceClassCode and classCode are separate values; setting one does not change the other.
     */
    private String sourceClassCode;
    private String viewRoleId;

    public String getViewRoleId() {
        return viewRoleId;
    }

    public void setViewRoleId(String viewRoleId) {
        this.viewRoleId = viewRoleId;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getSourceClassCode() {
        return sourceClassCode;
    }

    public void setSourceClassCode(String sourceClassCode) {
        this.sourceClassCode = sourceClassCode;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getField2() {
        return field2;
    }


    public String getClassCode() {
        return classCode;
    }

    public String getField1() {
        return field1;
    }

}
