/*
 * Holds Android permission name strings as constants for external storage writes, filesystem
 * mounting and camera access.
 */
package com.norvatia.gamemarket.base;

/**
 * 权限名称
 */
public class PermissionNames {

    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";//存储空间的写入权限
    public static final String MOUNT_UNMOUNT_FILESYSTEMS_PERMISSION = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";//进行文件系统的安装和卸载
    public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
}
