/*
 * Serializable like state made of an int counter and an int flag, both zero by default.
 */
package com.brivetia.shareling.bean;

import java.io.Serializable;

/**
 * description：爽点点赞
 */

public class Praise implements Serializable{
    private static final long serialVersionUID = 5356208888675505494L;
    public int times;
    public int flag;//是否已点赞 0：未点赞，1，已点赞
}
