/*
 * Holds three plain strings: a name, a content id and a program type. They are filled only through
 * the setters, and nothing here parses JSON, so any field left unset stays null.
 */
package net.braletor.ott.sk.model;

public class SearchBean {

    private String cName;
    private String contentId;
    private String programType;

    public String getCName() {
        return cName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getProgramType() {
        return programType;
    }

    public void setCName(String name){
        cName = name;
    }

    public void setContentId(String id){
        contentId = id;
    }

    public void setProgramType(String type){
        programType = type;
    }
}
