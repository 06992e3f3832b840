/*
 * Stand-in for the share SDK's com.umeng.socialize.controller.UMServiceFactory (served by no
 * registry): gives the share service.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
