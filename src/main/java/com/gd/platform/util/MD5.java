package com.gd.platform.util;

/**
 * The platform's name for the MD5 helper; getMD5 (32 lowercase hex characters) is GDInfo's.
 */
public class MD5 extends com.gd.gdinfo.utils.MD5 {
}
