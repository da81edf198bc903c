/*
 * Request parameters kept as a name-to-value map for subclasses to fill.
 */
package com.letv.coresdk.http.impl;

import java.util.HashMap;

public abstract class LetvBaseParameter extends HashMap<String, Object> {
    public static final long serialVersionUID = 1;
}
