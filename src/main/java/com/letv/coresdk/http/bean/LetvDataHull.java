/*
 * Carries one request's outcome: its result code, parsed bean, request and cache identifiers, and
 * which source supplied the data.
 */
package com.letv.coresdk.http.bean;

public class LetvDataHull {
    public int resultCode;
    public int totalCount;
    public LetvBaseBean bean;
    public String requestId;
    public String url;
    public String cacheKey;
    public String localPath;
    public int position;
    /**
     * Stays UNDIFINE until a caller records where the data came from.
     */
    public DataSource dataSource = DataSource.UNDIFINE;

    public enum DataSource {
        NETWORK,
        NETWORK_SD_CACHE,
        SD_CACHE,
        UNDIFINE;

        private DataSource() {
        }
    }
}
