package net.braletor.ott.sk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.braletor.ott.sk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sk402";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "3.5.0";
  public static final String BASEPAY = "http://payment.example/cms/";
  public static final String BASEURL = "http://api.example/cms/v35/";
  public static final String BASEURL_XIAOMI = "http://payment.example/";
  public static final String CHANNEL_SPID = "402";
  public static final String CHANNEL_SALT = "CHANNEL_SALT_PLACEHOLDER";
  public static final String CONFIG = "http://api.example/";
  public static final String INTEGRAL_BASEURL = "http://points.example:8003/integral-system/";
  public static final String SEARCH_BASEURL = "http://lookup.example:8002/";
}
