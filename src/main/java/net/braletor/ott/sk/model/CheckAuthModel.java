/*
 * Holds two public Boolean flags, which stay null until assigned.
 */
package net.braletor.ott.sk.model;

public class CheckAuthModel {
    public Boolean auth;
    public Boolean isDownLoadMember;
}
