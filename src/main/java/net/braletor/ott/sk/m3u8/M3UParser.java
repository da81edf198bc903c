/*
 * Declares a public class in the m3u8 package with no members.
 */
package net.braletor.ott.sk.m3u8;

public class M3UParser {}
