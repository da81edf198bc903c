package com.letv.tvos.intermodal.resource;

import com.letv.tvos.intermodal.res.ResourceUtils;

/** Stand-in: the login and pay screens' name for {@link ResourceUtils}, the SDK's lookup of its resources by name. */
public class ResourceIds extends ResourceUtils {
}
