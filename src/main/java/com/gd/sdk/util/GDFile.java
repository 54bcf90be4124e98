package com.gd.sdk.util;

import com.gd.gdinfo.utils.GDInfoIOUtil;

/**
 * File helper of the SDK; reading and writing files in a directory is GDInfoIOUtil's.
 */
public class GDFile extends GDInfoIOUtil {
}
