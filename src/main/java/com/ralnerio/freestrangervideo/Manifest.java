/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.ralnerio.freestrangervideo;

@SuppressWarnings("all")
public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.ralnerio.freestrangervideo.permission.C2D_MESSAGE";
    }
}
