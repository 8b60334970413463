package com.talrator.mysdk.core.data;

/**
 * The FileProvider for shared pictures, declared under its own authority.
 */
public class SharePictureFileProvider extends FileProvider {
}
