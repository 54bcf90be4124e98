package com.gd.platform.dto;

/**
 * Reply class of the developer test of the old guest login (TestAction.testTourLogin); nothing of
 * it is read.
 */
public class GDTourLogin {
}
