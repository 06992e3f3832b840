/*
 * Stand-in for the share SDK's com.umeng.socialize.bean.SocializeEntity (served by no registry):
 * the shared item handed to the listener.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
